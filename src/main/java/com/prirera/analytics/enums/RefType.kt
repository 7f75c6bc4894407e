/*
 * Reference kinds, each with a fixed integer id from 0 to 3.
 */
package com.prirera.analytics.enums

enum class RefType(val id: Int) {
    Person(0),
    Section(1),
    Homepage(2),
    TimelineId(3)
}
