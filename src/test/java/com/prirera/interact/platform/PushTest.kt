/*
 * Checks the push token's life on host.server: registered for person 1 after sign-in, and removed
 * at log out. It also checks which pushes show a notification: push builds a RemoteMessage and
 * delivers it to the app's messaging service as Firebase would. The second test sends a push with
 * no message, then one after the session has ended, and expects no notification from either.
 */
package com.prirera.interact.platform

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.navigation.NavigationSteps
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's push token registered at sign-in, a push received, the token unregistered at log out. */
@RunWith(AppTestRunner::class)
class PushTest {
    private val host = AppHost()
    private val app = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * The data map holds a "message" entry only when message is non-null; null gives an empty map.
     */
    private fun push(message: String?) {
        FirebaseMessagingService.deliverMessage(app, RemoteMessage(listOfNotNull(message?.let { "message" to it }).toMap()))
        host.idle()
    }

    @Test
    fun signInRegistersTheTokenAPushShowsAndLogOutUnregistersIt() {
        host.signIn()
        // The token Firebase hands the app, read right after sign-in and compared with what the
        // server registered.
        val token = FirebaseMessaging.getInstance().token.result
        host.waitFor("the push registration") { host.server.pushRegistrations().isNotEmpty() }
        // Exactly one registration, pairing that token with person 1.
        assertEquals(listOf(token to 1), host.server.pushRegistrations().map { it.handle to it.personId })

        push("Ben Okafor mentioned you in a comment")
        // single fails unless exactly one notification was shown.
        val shown = notifications.allNotifications.single()
        assertEquals(app.getString(R.string.notification_title), shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ben Okafor mentioned you in a comment", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        NavigationSteps(host).openMoreDrawer()
        host.click(R.id.btn_logout)
        host.waitFor("the push unregistration") { host.server.pushRegistrations().isEmpty() }
    }

    @Test
    fun aPushWithoutAMessageOrWithNoSessionShowsNothing() {
        host.signIn()
        push(null)
        assertEquals(0, notifications.allNotifications.size)

        NavigationSteps(host).openMoreDrawer()
        host.click(R.id.btn_logout)
        // The push is sent only once the authentication service reports its token invalid, so it
        // arrives with no session.
        host.waitFor("the session ended") { !ServiceLocator.instance.require(IAuthenticationService::class.java).isTokenValid() }
        push("Page updated")
        assertEquals(0, notifications.allNotifications.size)
    }
}
