/*
 * Checks the login-options screen that a tenant address leads to: the Button children of
 * R.id.frame, in order, and what choosing a provider starts. The first label comes from a string
 * resource and the rest from the fake server's tenant data. The SAML step is checked on the intent
 * Robolectric records, so the test never needs a real SAML screen.
 */
package com.prirera.interact.signin

import android.widget.Button
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.activities.SamlLoginActivity
import com.prirera.interact.activities.TenantUrlActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The tenant's ways to sign in. */
@RunWith(AppTestRunner::class)
class LoginOptionsTest {
    private val host = AppHost()

    private fun reachOptions(): LoginOptionsActivity {
        host.launch()
        host.enterTenant(host.server.host)
        return host.await<LoginOptionsActivity>()
    }

    @Test
    fun theTenantsOptionsAreOfferedAndAProviderLeadsToItsSignIn() {
        val screen = reachOptions()
        val options = listOf(RuntimeEnvironment.getApplication().getString(R.string.login_password), "Harbour Lights account", "Partner account", "Sign in via email", "Sign in via SMS")
        val frame = screen.findViewById<android.view.ViewGroup>(R.id.frame)!!
        // Only Button children count, so other views in the frame do not affect the comparison.
        val buttons = (0 until frame.childCount).map { frame.getChildAt(it) }.filterIsInstance<Button>()
        assertEquals(options, buttons.map { it.text.toString() })
        assertTrue(host.screenText().contains("Trouble signing in?"))

        // The SAML screen itself is SamlLoginTest's; here it is enough that the chosen provider's is asked for.
        buttons[2].performClick()
        val app = RuntimeEnvironment.getApplication()
        val end = System.currentTimeMillis() + 15000
        // Polls for up to 15 s, idling the host, until Robolectric has recorded a started
        // activity; peeking leaves the intent in its queue.
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) host.idle()
        val saml = shadowOf(app).peekNextStartedActivity()!!
        assertEquals(SamlLoginActivity::class.java.name, saml.component?.className)
        // The intent carries the chosen provider's SAML id.
        assertEquals("partners", saml.getStringExtra("SamlId"))
    }

    @Test
    fun backLeadsToTheTenantAddressAgain() {
        // Back from the options returns to the tenant address screen, where the same address leads
        // to the options again.
        reachOptions().onBackPressed()
        host.await<TenantUrlActivity>()
        host.enterTenant(host.server.host)
        host.await<LoginOptionsActivity>()
    }
}
