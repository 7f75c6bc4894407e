/*
 * Tests local sign-in for an account that the fake server also asks a second code for.
 * reachCodeScreen signs in with that account's username and password and waits for
 * TwoFactorAuthActivity, and sendCode types a code and presses next. The right code ends on the
 * main screen with a token owned by person 2; a wrong one shows the error and leaves the user
 * signed out on the local-login screen.
 */
package com.prirera.interact.signin

import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.LocalLoginActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.TwoFactorAuthActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** A person with two-factor sign-in gives the code the server asks for (X-OTP). */
@RunWith(AppTestRunner::class)
class TwoFactorTest {
    private val host = AppHost()

    private fun reachCodeScreen() {
        host.launch()
        host.enterTenant(host.server.host)
        // The options screen is built from the tenant's data, so the test waits for the
        // local-login button before clicking it.
        host.waitFor("login options") { host.current.findViewById<View>(R.id.loginoptions_localLogin) != null }
        host.click(R.id.loginoptions_localLogin)
        host.await<LocalLoginActivity>()
        host.type(R.id.usernameEditText, "ben.okafor")
        host.type(R.id.passwordEditText, "Tideway-77")
        host.click(R.id.localogin_btnNext)
        host.await<TwoFactorAuthActivity>()
    }

    private fun sendCode(code: String) {
        host.type(R.id.twoFactorEditText, code)
        host.click(R.id.twoFactorBtnNext)
    }

    @Test
    fun theCodeSignsIn() {
        reachCodeScreen()
        sendCode("246810")
        host.await<MainActivity>()
        assertEquals(2, host.server.tokenOwner(auth().getToken()))
    }

    @Test
    fun aWrongCodeIsRefused() {
        reachCodeScreen()
        sendCode("135790")
        assertTrue(host.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.unable_to_login_msg)))
        // After a wrong code the current screen is the local-login form, not the code screen.
        assertTrue(host.current is LocalLoginActivity)
        assertFalse(auth().isLoggedIn())
    }
}
