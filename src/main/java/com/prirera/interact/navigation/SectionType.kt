/*
 * Base for link targets: each subclass keeps the raw url and an optional title, and overrides open
 * to act on them.
 */
package com.prirera.interact.navigation

import android.content.Context

abstract class SectionType {
    open fun open(context: Context) {}

    val url: String

    var title: String? = null

    constructor(url: String) {
        this.url = url
    }

    override fun toString(): String {
        return javaClass.simpleName + " " + url
    }
}
