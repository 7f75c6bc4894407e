package com.prirera.interact.interfaces

/**
 * Facilitates manipulation of the app badge.
 */
interface IAppBadgeService {

    /**
     * Increases the app badge count by one.
     */
    fun incrementBadge()

    /**
     * Decreases the app badge count by one, never below zero.
     */
    fun decrementBadge()

    /**
     * Sets the app badge count to the supplied value.
     * @param count The value to set the badge count to.
     */
    fun setBadgeCount(count: Int)
}
