/*
 * Parses layout strings into four widget layout constants, ignoring case. Unlike a nullable
 * lookup, fromValue throws an Error for null or unknown input, so callers never receive null.
 */
package com.prirera.interact.enums

enum class WidgetLayoutType(private val value: String) {
    list("list"),
    listWithPreview("listWithPreview"),
    cleanList("cleanList"),
    horizontalScroll("horizontalScroll");

    companion object {
        fun fromValue(value: String?): WidgetLayoutType {
            return values().find {
                it.value.equals(value, ignoreCase = true)
            } ?: throw Error("Developer Error: Unexpected Widget layout type")
        }
    }
}
