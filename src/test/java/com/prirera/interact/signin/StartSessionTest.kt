/*
 * Checks the app's start, fresh and after a sign-in. Each test records the names of the activities
 * created, then checks them together with the authentication service and the fake server's token
 * owner.
 */
package com.prirera.interact.signin

import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.activities.TenantUrlActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The start, fresh and with a stored session. */
@RunWith(AppTestRunner::class)
class StartSessionTest {
    private val host = AppHost()

    @Test
    fun aFreshStartOpensMainAndItsFirstCallLeadsIntoSignIn() {
        // Recording starts before the launch so that the splash activity is captured too.
        val created = recordCreatedActivities()
        host.launch()
        host.await<TenantUrlActivity>()
        // The exact sequence of activities: the splash, the main screen, then the tenant address
        // screen.
        assertEquals(listOf("SplashActivity", "MainActivity", "TenantUrlActivity"), created)
        assertFalse(auth().isLoggedIn())
    }

    @Test
    fun aRestartWithAStoredSessionRefreshesTheTokenAndOpensMain() {
        host.signIn()
        val before = auth().getToken()
        // Recording starts after the sign-in, so only the activities the restart creates are
        // counted.
        val created = recordCreatedActivities()
        host.restart()
        host.waitFor("the main screen, signed in") { "MainActivity" in created && auth().isLoggedIn() }
        // No sign-in screen; the tenant asks for biometric unlock (BiometricTest) over the main screen.
        assertEquals(listOf("SplashActivity", "MainActivity"), created.take(2))
        // Not only the first two entries: no activity whose name mentions Login or Tenant may
        // appear at any point.
        assertTrue(created.none { it.contains("Login") || it.contains("Tenant") })
        // The token changed during the restart, and the server still names person 1 as its owner.
        assertNotEquals(before, auth().getToken())
        assertEquals(1, host.server.tokenOwner(auth().getToken()))
    }

    @Test
    fun aRefusedStoredTokenLeadsBackToSignIn() {
        host.signIn()
        // Replaces the stored refresh token with one the server refuses; after the restart, the
        // app is expected to reach the login options and drop the stored token.
        secureStore().putValue("refreshTokenKey", "rt.revoked")
        host.restart()
        host.await<LoginOptionsActivity>()
        assertNull(secureStore().get("refreshTokenKey"))
        assertFalse(auth().isLoggedIn())
    }
}
