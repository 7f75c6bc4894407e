/*
 * Registers for push, updates its token, and unregisters through a nullable Task<Boolean>.
 */
package com.prirera.interact.interfaces

import bolts.Task

interface IPushService {

    fun registerPush()
    fun updatePushToken(newToken: String)
    fun unregisterPush(): Task<Boolean>?
}
