/*
 * Covers sign-in by a link sent through email or SMS. The tests request a link from
 * MagicLinkActivity's form and read what the server records as sent. They then open that link as a
 * VIEW intent to complete or refuse sign-in. The server's list of sent links keeps growing across
 * requests, so tests note its size first and look only at entries added after it.
 */
package com.prirera.interact.login

import android.content.Intent
import android.net.Uri
import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.MagicLinkActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppTestRunner::class)
@Config(qualifiers = "en-rGB")
class MagicLinkTest {
    private val host = AppHost()

    /**
     * Walks from the login options to the email form and checks that confirm starts disabled while
     * the field is empty. It submits the address and waits for the confirmation popup. It returns
     * the screen so callers can keep acting on it.
     */
    private fun requestEmailLink(email: String): MagicLinkActivity {
        openLoginOptions(host)
        clickText(host, "Sign in via email")
        val screen = host.await<MagicLinkActivity>()
        assertFalse(host.view<View>(R.id.magic_link_input_btn_confirm).isEnabled)
        host.type(R.id.magic_link_input_email, email)
        host.click(R.id.magic_link_input_btn_confirm)
        host.waitFor("the e-mail popup") { dialogText(host).contains("An email with your sign-in link is on its way.") }
        return screen
    }

    @Test
    fun anEmailLinkIsSentToTheAddressTyped() {
        val sent = host.server.sentLinks().size
        requestEmailLink("ann.hughes@harbourlights.example")
        // drop(sent).single() fails unless the request added exactly one link. For example, 4
        // links before and 5 after leaves only the new one.
        val link = host.server.sentLinks().drop(sent).single()
        assertEquals("email" to 1, link.channel to link.personId)
        assertTrue(link.link.startsWith("interactmobileapp://login?t="))
    }

    @Test
    fun anSmsLinkIsSentToTheNumberTypedWithTheCountryCode() {
        val sent = host.server.sentLinks().size
        openLoginOptions(host)
        clickText(host, "Sign in via SMS")
        host.await<MagicLinkActivity>()
        assertTrue(host.screenText().contains("Enter your mobile number"))
        // The number is typed in local form with a space. The server is expected to receive it as
        // +447700900202, with the space and leading 0 gone and the country code added.
        host.type(R.id.magic_link_input_phone_number, "07700 900202")
        host.click(R.id.magic_link_input_btn_confirm)
        host.waitFor("the SMS popup") { dialogText(host).contains("A text message with your sign-in link is on its way.") }
        val link = host.server.sentLinks().drop(sent).single()
        // A Triple compares channel, address and person id in one assertion.
        assertEquals(Triple("sms", "+447700900202", 2), Triple(link.channel, link.address, link.personId))
    }

    @Test
    fun theLinkOpenedFromTheMessageSignsIn() {
        requestEmailLink("david.reyes@harbourlights.example")
        val link = host.server.sentLinks().last()
        // The user opens the link in the e-mail; the open screen (singleTask) gets it as a new intent.
        host.open(Intent(Intent.ACTION_VIEW, Uri.parse(link.link)))
        awaitSignedIn(host, "David Reyes")
    }

    @Test
    fun aLinkOpenedAfterLeavingTheLinkScreenStartsItAgainAndSignsIn() {
        requestEmailLink("ann.hughes@harbourlights.example")
        // Going back leaves the link screen for the login options. The link opened afterwards
        // therefore has to bring the link screen up again before it can sign in.
        host.current.onBackPressed()
        host.waitFor("login options again") { host.current.findViewById<View>(R.id.loginoptions_localLogin) != null }
        host.open(Intent(Intent.ACTION_VIEW, Uri.parse(host.server.sentLinks().last().link)))
        awaitSignedIn(host, "Ann Hughes")
    }

    @Test
    fun anInvalidAddressCannotBeSentAndARefusedLinkIsDenied() {
        requestEmailLink("chloe.martin@harbourlights.example")
        // The form stays usable after a request, so it can be retyped. Empty text and an address
        // with no @ keep confirm disabled, and a full address enables it.
        host.type(R.id.magic_link_input_email, "")
        assertFalse(host.view<View>(R.id.magic_link_input_btn_confirm).isEnabled)
        host.type(R.id.magic_link_input_email, "chloe.martin")
        assertFalse(host.view<View>(R.id.magic_link_input_btn_confirm).isEnabled)
        host.type(R.id.magic_link_input_email, "chloe.martin@harbourlights.example")
        assertTrue(host.view<View>(R.id.magic_link_input_btn_confirm).isEnabled)

        // A link whose code the server doesn't know (used, or mistyped) is refused.
        val link = host.server.sentLinks().last().link + "x"
        // The appended x turns the link's code into one the server does not know. The denied
        // message must appear on MagicLinkActivity rather than the app moving on to the main
        // screen.
        host.open(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        host.waitFor("the denied message") { host.screenText().contains("Sign-in was denied.") }
        assertTrue(host.current is MagicLinkActivity)
    }
}
