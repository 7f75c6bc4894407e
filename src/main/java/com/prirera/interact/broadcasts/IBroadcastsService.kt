/*
 * Declares how callers read cached broadcasts, check whether any exist, and acknowledge, dismiss
 * or open them by id and kind.
 */
package com.prirera.interact.broadcasts

import bolts.Task

import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts

interface IBroadcastsService {
    fun acknowledge(id: Int, isBanner: Boolean)
    fun openAcknowledgeActivity(id: Int, isBanner: Boolean)
    fun dismissBlocking(id: Int)
    fun dismissBanner(id: Int)
    fun getBroadcasts(forceUpdate: Boolean): Task<Broadcasts>
    fun hasBroadcasts(isBanner: Boolean): Boolean
}
