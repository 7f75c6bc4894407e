/*
 * Public callback that receives the new user id, which may be null.
 */
package com.prirera.analytics.interfaces

interface UserStateObserver {
    fun onUserChanged(userId: Int?)
}
