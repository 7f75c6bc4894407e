/*
 * Link target that switches MainActivity to a given tab, by starting the activity and posting a
 * RequestTabChangeEvent on the Bus.
 */
package com.prirera.interact.navigation

import android.content.Context
import android.content.Intent
import com.prirera.interact.extensions.startActivityMaybeNewTask
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.events.RequestTabChangeEvent
import com.squareup.otto.Bus

/**
 * The tab id comes from the caller, not from parsing url, and open never reads url.
 */
class SectionTypeTabSwap(url: String, private val tabId: Int) : SectionType(url) {
    override fun open(context: Context) {
        context.startActivityMaybeNewTask(Intent(context, MainActivity::class.java))

        val requestTabChangeEvent = RequestTabChangeEvent(tabId)
        ServiceLocator.getInstance().require<Bus>().post(requestTabChangeEvent)
    }

    override fun toString(): String {
        return super.toString() + " " + tabId
    }
}
