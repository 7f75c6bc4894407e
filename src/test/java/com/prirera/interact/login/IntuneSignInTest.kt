/*
 * Checks the directory sign-in that appears when the server has Intune enabled. Each test turns
 * Intune on, opens the login options and then acts on the dialog that follows. One test signs a
 * user in through it, and the other cancels back to the options.
 */
package com.prirera.interact.login

import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class IntuneSignInTest {
    private val host = AppHost()

    /**
     * Switches off the setting that each test turns on. JUnit runs this even when the test fails.
     */
    @After
    fun intuneOff() = host.server.setIntuneEnabled(false)

    @Test
    fun withTheTenantsIntuneConfigTheDirectorySignInSignsIn() {
        host.server.setIntuneEnabled(true)
        openLoginOptions(host)
        // The directory's sign-in (the MSAL stand-in) asks for the username.
        host.waitFor("the directory's sign-in") { shownDialog() is android.app.AlertDialog }
        typeInDialog(host, "ben.okafor@harbourlights.example")
        // The Sign in button is searched for under the dialog's own view tree, because clickText
        // looks only below the root it is given.
        clickText(host, "Sign in", shownDialog()!!.window!!.decorView)
        awaitSignedIn(host, "Ben Okafor")
    }

    @Test
    fun cancellingTheDirectorySignInLeavesTheLoginOptions() {
        host.server.setIntuneEnabled(true)
        openLoginOptions(host)
        host.waitFor("the directory's sign-in") { shownDialog() is android.app.AlertDialog }
        clickText(host, "Cancel", shownDialog()!!.window!!.decorView)
        host.settle()
        assertTrue(shownDialog() == null && host.current is LoginOptionsActivity)
        assertTrue(host.screenText().contains("Sign in via email"))
    }
}
