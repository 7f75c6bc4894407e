/*
 * Keeps the launcher badge number in shared preferences and shows it on the home-screen icon
 * through ShortcutBadger. Increment and decrement read the stored count, adjust it and pass the
 * result to setBadgeCount, so the stored value is the only record of the current count.
 */
package com.prirera.interact.services

import android.content.Context

import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IAppBadgeService
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ISharedPreferencesService

import me.leolin.shortcutbadger.ShortcutBadger

open class AppBadgeService : IAppBadgeService {

    private val countKey = "lastBadgeCount"

    /**
     * Any failure falls back to 0, such as a missing key (the !! throws) or a value that is not a
     * number.
     */
    private fun readStoredCount(): Int {
        return try {
            ServiceLocator.getInstance().require(ISharedPreferencesService::class.java).get(countKey)!!.toInt()
        } catch (ex: Exception) {
            0
        }
    }

    override fun decrementBadge() {
        val count = readStoredCount() - 1
        // A stored 0 gives -1, so nothing is written and the badge never goes below zero.
        if (count >= 0) {
            setBadgeCount(count)
        }
    }

    override fun incrementBadge() {
        setBadgeCount(readStoredCount() + 1)
    }

    override fun setBadgeCount(count: Int) {
       val sharedPreferencesServices = ServiceLocator.getInstance().require(ISharedPreferencesService::class.java)
        // Saved before the badge is applied, so the count is kept even if ShortcutBadger throws
        // and the exception below is ignored.
        sharedPreferencesServices.putString(countKey,count.toString())
        val appContext = ServiceLocator.getInstance().require(IContextService::class.java).appContext
        try {
            ShortcutBadger.applyCount(appContext, count)
        } catch (ex: Exception) {
        }
    }
}
