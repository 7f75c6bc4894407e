/*
 * Handles incoming push messages and token refreshes. onMessageReceived drops every message while
 * the auth token is invalid. For a message with a "message" data value, it bumps the app badge,
 * shows a notification and posts a PushReceivedEvent on the main-thread bus. onNewToken hands the
 * new token to the main thread, which forwards it to the push service.
 */
package com.prirera.interact.pushnotifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.PushReceivedEvent
import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IAppBadgeService
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IDatabaseService
import com.prirera.interact.interfaces.INotificationService
import com.prirera.interact.interfaces.IPushService
import com.squareup.otto.Bus

class InteractFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        val authService = ServiceLocator.getInstance().require(IAuthenticationService::class.java)

        if (!authService.isTokenValid()) {
            return
        }

        // Only the "message" key of the data payload is read; if it is absent, nothing happens,
        // and the badge and notification are left unchanged.
        val message = remoteMessage.data["message"]

        message?.let {

            val appBadgeService = ServiceLocator.getInstance().require(IAppBadgeService::class.java)
            appBadgeService.incrementBadge()

            //create client notification
            val notificationService = ServiceLocator.getInstance().require(INotificationService::class.java)
            // The notification title is always the fixed string resource; the message text becomes
            // the body.
            notificationService.showNotification(this@InteractFirebaseMessagingService, getString(R.string.notification_title), it)

            // The event is posted from the main thread, not from the messaging service's callback
            // thread.
            ThreadHelper.postToMain { InteractFirebaseMessagingService.postPushReceivedEvent() }
        }
    }

    override fun onNewToken(refreshedToken: String) {
        // The update check runs on the main thread, like the event post above.
        ThreadHelper.postToMain { InteractFirebaseMessagingService.updatePushToken(refreshedToken) }
    }

    companion object {
        private fun postPushReceivedEvent() {

            val bus = ServiceLocator.getInstance().require(Bus::class.java)

            bus.post(PushReceivedEvent())
        }

        private fun updatePushToken(token: String) {

            // If the database is not initialized yet, the refreshed token is dropped here and not
            // retried.
            val databaseService = ServiceLocator.getInstance().require(IDatabaseService::class.java)

            // The token is sent only when the database is initialized and it differs from the
            // stored token, which avoids repeat updates for the same token.
            if (databaseService.isInitialized()) {
                if (!StringHelper.areStringsEquivalent(token, databaseService.getStoredToken())) {

                    val pushService = ServiceLocator.getInstance().require(IPushService::class.java)
                    pushService.updatePushToken(token)
                }
            }
        }
    }


}
