/*
 * Tests the username-and-password screen. reachLocalLogin walks through the launch, the tenant
 * address and the login options into LocalLoginActivity, and every test starts there. submit fills
 * both fields and presses next. A sign-in counts as working when the fake server names the token's
 * owner and the secure store holds that user id; a failure is read from the error dialog and
 * auth().isLoggedIn(). askForHelp runs the need-help flow across its two dialogs, and
 * host.server.accountRequests() shows what reached the server.
 */
package com.prirera.interact.signin

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.LocalLoginActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The username and password form, and its "need help" requests. */
@RunWith(AppTestRunner::class)
class LocalLoginTest {
    private val host = AppHost()
    /**
     * The address sent in help requests; the test that pads it with spaces expects the server to
     * receive it without them.
     */
    private val ann = "ann.hughes@harbourlights.example"

    private fun reachLocalLogin() {
        host.launch()
        host.enterTenant(host.server.host)
        // The options screen is built from the tenant's data, so the test waits until the
        // local-login button exists before clicking it.
        host.waitFor("login options") { host.current.findViewById<View>(R.id.loginoptions_localLogin) != null }
        host.click(R.id.loginoptions_localLogin)
        host.await<LocalLoginActivity>()
    }

    private fun submit(username: String, password: String) {
        host.type(R.id.usernameEditText, username)
        host.type(R.id.passwordEditText, password)
        host.click(R.id.localogin_btnNext)
    }

    /** Need help, one of its two options, the e-mail address, OK. */
    private fun askForHelp(option: Int, email: String) {
        host.click(R.id.btnNeedHelp)
        // The first dialog holds the two options. Clicking one opens a second dialog for the
        // address, hence the idle and the second awaitDialog.
        host.awaitDialog().findViewById<View>(option)!!.performClick()
        host.idle()
        val dialog = host.awaitDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editText)!!.setText(email)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    @Test
    fun theUsernameAndPasswordSignIn() {
        reachLocalLogin()
        submit("chloe.martin", "Quayside-5")
        host.await<MainActivity>()
        // The server's token owner and the stored "userId" both name person 3.
        assertEquals(3, host.server.tokenOwner(auth().getToken()))
        assertEquals("3", secureStore().get("userId"))
    }

    @Test
    fun aWrongPasswordShowsTheErrorAndTheFormCanBeSentAgain() {
        reachLocalLogin()
        // A wrong password for this account; the next submit, with the right one, signs in as
        // person 4 from the same form.
        submit("david.reyes", "Lantern-13")
        assertTrue(host.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.unable_to_login_msg)))
        assertFalse(auth().isLoggedIn())
        host.awaitDialog().dismiss()
        submit("david.reyes", "Lantern-31")
        host.await<MainActivity>()
        assertEquals(4, host.server.tokenOwner(auth().getToken()))
    }

    @Test
    fun theFormCannotBeSentWithAnEmptyField() {
        reachLocalLogin()
        host.type(R.id.usernameEditText, "ann.hughes")
        // With only the username filled in, the next button stays disabled.
        assertFalse(host.view<View>(R.id.localogin_btnNext).isEnabled)
    }

    @Test
    fun aForgottenUsernameAndPasswordAreRequested() {
        reachLocalLogin()
        askForHelp(R.id.usernameReminder, ann)
        askForHelp(R.id.forgottenPassword, " $ann ")
        host.waitFor("both requests") { host.server.accountRequests().size == 2 }
        // One request of each kind, in the order they were made, both for person 1.
        assertEquals(listOf("username" to 1, "password" to 1), host.server.accountRequests().map { it.kind to it.personId })
        assertEquals(ann, host.server.accountRequests()[1].email)
    }

    @Test
    fun aBlankAddressSendsNoRequest() {
        reachLocalLogin()
        askForHelp(R.id.forgottenPassword, "  ")
        // The app settles before the check, so a request still on its way would be counted.
        host.settle()
        assertTrue(host.server.accountRequests().isEmpty())
    }
}
