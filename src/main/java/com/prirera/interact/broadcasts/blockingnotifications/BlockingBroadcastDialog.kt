/*
 * Shows a modal, non-cancellable dialog holding the blocking-broadcast view, which its presenter
 * fills with the first blocking notification as soon as the dialog is built. While attached to a
 * window the dialog listens on the shared Bus, and it closes itself when a blocking-broadcasts
 * update no longer contains the notification being shown.
 */
package com.prirera.interact.broadcasts.blockingnotifications

import android.app.Activity
import android.view.Window

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.broadcasts.events.BroadcastsChangedEvent
import com.microsoft.intune.mam.client.app.MAMDialog
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class BlockingBroadcastDialog(activity: Activity) :
    MAMDialog(activity, R.style.BroadcastDialog) {
    private val presenter: BlockingBroadcastsPresenter
    private val view: BlockingBroadcastsViewImpl

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    /**
     * Runs for each posted update while registered. The dialog dismisses if the shown
     * notification's id is absent from the new list, or if none was ever selected, since a null id
     * never matches.
     */
    @Subscribe
    fun onBroadcastUpdate(ev: BroadcastsChangedEvent.BlockingBroadcastsChangedEvent) {
        var exists = 0
        for (b in ev.notifications) {
            if (b.id == presenter.selectedNotification?.id) {
                exists++
            }
        }
        if (exists == 0) {
            dismiss()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ServiceLocator.getInstance().require(Bus::class.java).unregister(this)
    }

    init {
        // apply styles on dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        view = BlockingBroadcastsViewImpl(activity, null)
        setContentView(view)
        presenter = BlockingBroadcastsPresenter(activity)
        presenter.attachView(view)
        presenter.loadBroadcasts()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
