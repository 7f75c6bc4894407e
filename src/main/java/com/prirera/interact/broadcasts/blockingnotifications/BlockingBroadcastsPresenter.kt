/*
 * Fetches broadcasts through IBroadcastsService and hands the first blocking notification to the
 * attached view, remembering it as selectedNotification. With no blocking notifications it
 * finishes the host activity instead.
 */
package com.prirera.interact.broadcasts.blockingnotifications

import android.app.Activity

import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.IBroadcastsService
import com.prirera.interact.broadcasts.blockingnotifications.model.BlockingNotifications
import com.prirera.interact.mvp.BasePresenter

class BlockingBroadcastsPresenter(
    val activity: Activity
) : BasePresenter<BlockingBroadcastsViewImpl>() {

    var selectedNotification: BlockingNotifications? = null

    fun loadBroadcasts() {
        val broadcastsTask =
            ServiceLocator.getInstance().require(IBroadcastsService::class.java).getBroadcasts(false)

        broadcastsTask.onSuccess {
            val broadcasts = broadcastsTask.result
            // With notifications [A, B], A is shown and stored; selectedNotification is set even
            // when no view is attached.
            if (broadcasts.blockingNotifications.size > 0) {
                selectedNotification = broadcasts.blockingNotifications[0]
                view?.showNotification(selectedNotification!!)
            } else {
                activity.finish()
            }
        }
        broadcastsTask.continueWith { task -> task.error }
    }
}
