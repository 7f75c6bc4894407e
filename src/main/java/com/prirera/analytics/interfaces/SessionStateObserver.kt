/*
 * Public callbacks for when a session starts and for when it ends.
 */
package com.prirera.analytics.interfaces

interface SessionStateObserver {
    fun onSessionStart()
    fun onSessionEnd()
}
