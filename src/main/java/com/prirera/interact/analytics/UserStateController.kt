/*
 * Tracks the signed-in user id from the secure token store and tells one observer when it changes.
 * A login re-reads the stored id and notifies only on a real change, while a logout always clears
 * it. Adding an observer immediately pushes the current id.
 */
package com.prirera.interact.analytics

import com.prirera.analytics.interfaces.IAnalyticUserState
import com.prirera.analytics.interfaces.UserStateObserver
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.LoginEvent
import com.prirera.interact.events.LogoutEvent
import com.prirera.interact.interfaces.ISecureTokenService
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

class UserStateController : IAnalyticUserState {
    /**
     * A missing or non-numeric stored value becomes null.
     */
    private var userId: Int? = secureTokenService.get("userId")?.toIntOrNull()

    private var observer: UserStateObserver? = null

    init {
        ServiceLocator.getInstance().require(Bus::class.java).register(this)
    }

    override fun addObserver(observer: UserStateObserver) {
        this.observer = observer

        // Called at once so a new observer never waits for the next login to learn the current
        // user.
        observer.onUserChanged(userId)
    }

    @Subscribe
    fun onLoginEvent(ev: LoginEvent) {
        val userId = secureTokenService.get("userId")?.toIntOrNull()

        // Logging in twice as user 42 notifies only the first time.
        if (this.userId != userId) {
            // User changed
            this.userId = userId
            observer?.onUserChanged(userId)
        }
    }

    @Subscribe
    fun onLogoutEvent(ev: LogoutEvent) {
        this.userId = null
        // Notifies even when the id was already null.
        observer?.onUserChanged(null)
    }

    companion object {
        private val secureTokenService = ServiceLocator.getInstance().require(ISecureTokenService::class.java)
    }
}
