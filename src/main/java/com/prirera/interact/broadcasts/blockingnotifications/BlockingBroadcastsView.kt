/*
 * Marker view contract that adds nothing beyond MvpView.
 */
package com.prirera.interact.broadcasts.blockingnotifications

import com.prirera.interact.mvp.MvpView

interface BlockingBroadcastsView : MvpView
