/*
 * Event types for changed broadcast notifications: one carries blocking notifications, the other
 * banner notifications plus an isNewBanner flag. Being sealed, a `when` over them can be
 * exhaustive.
 */
package com.prirera.interact.broadcasts.events

import com.prirera.interact.broadcasts.blockingnotifications.model.BannerNotifications
import com.prirera.interact.broadcasts.blockingnotifications.model.BlockingNotifications

/**
 * Broadcast changed events
 */
sealed class BroadcastsChangedEvent {
    class BlockingBroadcastsChangedEvent(val notifications: MutableList<BlockingNotifications>) : BroadcastsChangedEvent()
    class BannerBroadcastsChangedEvent(val notifications: MutableList<BannerNotifications>, val isNewBanner: Boolean) : BroadcastsChangedEvent()
}
