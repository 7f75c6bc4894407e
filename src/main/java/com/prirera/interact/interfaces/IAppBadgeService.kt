package com.prirera.interact.interfaces

/**
 * Facilitates manipulation of the app badge.
 */
interface IAppBadgeService {

    /**
     * Refreshes the app badge count.
     */
    fun refreshBadge()

    /**
     * Clears the app badge count.
     */
    fun clearBadge()

    /**
     * Sets the app badge count to the supplied value.
     * @param count The value to set the badge count to.
     */
    fun setBadgeCount(count: Int)
}
