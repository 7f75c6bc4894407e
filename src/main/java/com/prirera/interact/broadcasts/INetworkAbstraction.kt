/*
 * Declares the asynchronous broadcasts source, which lets the service take a replacement fetcher.
 */
package com.prirera.interact.broadcasts

import bolts.Task

import com.prirera.interact.broadcasts.blockingnotifications.model.Broadcasts

interface INetworkAbstraction {
    fun fetch(): Task<Broadcasts>
}
