/*
 * Signs a person in, logs out through the More menu and checks what logout leaves behind. The
 * server must hold no push registration for that person, and the stored refresh token and user id
 * must be cleared. The authentication service must report logged out, and the next person to sign
 * in must see their own name.
 */
package com.prirera.interact.login

import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.ISecureTokenService
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LogoutTest {
    private val host = AppHost()

    /**
     * Opens the More menu and idles so its contents are laid out. It then taps logout and waits
     * until the login options screen is in front.
     */
    private fun logOut(main: MainActivity) {
        shadowOf(main).clickMenuItem(R.id.menu_action_more)
        host.idle()
        host.click(R.id.btn_logout)
        host.await<LoginOptionsActivity>()
    }

    @Test
    fun logOutUnregistersPushDropsTheTokensAndLeadsToSignIn() {
        val main = host.signIn("chloe.martin", "Quayside-5")
        // Waits for the registration first, so the later check for its absence shows that logout
        // removed it. The test takes 3 as chloe.martin's person id.
        host.waitFor("push registered") { host.server.pushRegistrations().any { it.personId == 3 } }
        logOut(main)
        host.waitFor("push unregistered") { host.server.pushRegistrations().none { it.personId == 3 } }
        val secure = ServiceLocator.instance.require(ISecureTokenService::class.java)
        assertNull(secure.get("refreshTokenKey"))
        assertNull(secure.get("userId"))
        assertFalse(ServiceLocator.instance.require(IAuthenticationService::class.java).isLoggedIn())
    }

    @Test
    fun theNextPersonSignedInSeesTheirOwnName() {
        logOut(host.signIn("chloe.martin", "Quayside-5"))
        host.click(R.id.loginoptions_localLogin)
        host.waitFor("local login") { host.current.findViewById<View>(R.id.usernameEditText) != null }
        host.type(R.id.usernameEditText, "david.reyes")
        host.type(R.id.passwordEditText, "Lantern-31")
        host.click(R.id.localogin_btnNext)
        awaitSignedIn(host, "David Reyes")
    }
}
