/*
 * Compares two notification lists whatever their order, by sorting both by id and then comparing
 * their elements.
 */
package com.prirera.interact.extensions

import com.prirera.interact.broadcasts.blockingnotifications.model.BaseNotification

fun List<BaseNotification>.hasSameNotifications(other: List<BaseNotification>): Boolean {
    val firstList = other.sortedBy { it.id }
    val secondList = this.sortedBy { it.id }
    return firstList.hasSameElements(secondList)
}
