/*
 * Signs in and checks the analytics events host.server has received: the Login event's session,
 * app name and fields shared by every event, then that logging out through the More drawer posts a
 * SessionEnd for the same session.
 */
package com.prirera.interact.platform

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.navigation.NavigationSteps
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The app's events through the analytics library to the tenant's analytics endpoint, in sessions. */
@RunWith(AppTestRunner::class)
class AnalyticsTest {
    private val host = AppHost()

    private fun events() = host.server.analyticsEvents()
    /**
     * Newest event of a kind, or null until one arrives, which is what the waits poll for.
     */
    private fun event(kind: String) = events().lastOrNull { it["AnalyticEventField"] == kind }

    @Test
    fun signInOpensASessionItsEventsReachTheServerAndLogOutEndsIt() {
        host.signIn()
        host.waitFor("the login event") { event("Login") != null && event("HomepageLoad") != null }
        // The tenant's GUID comes from the tenant service the app registered in its
        // ServiceLocator, and every event must carry it.
        val guid = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()!!.tenantGuid
        val login = event("Login")!!
        // Each event is posted on its own, so they may reach the server in any order.
        host.waitFor("the session start") { events().any { it["AnalyticEventField"] == "SessionStart" && it["SessionIdField"] == login["SessionIdField"] } }
        assertEquals("Local Login", login["AdditionalField"])
        assertEquals("Interact", login["AppNameField"])
        // _PersonId 1 is the signed-in user; each event also needs a timestamp.
        assertTrue(events().all { it["_Tenant"] == guid && it["_PersonId"] == 1 && it["TimestampField"] != null })

        NavigationSteps(host).openMoreDrawer()
        host.click(R.id.btn_logout)
        host.waitFor("the session end") { event("SessionEnd") != null }
        // Login and SessionEnd share one session id, so the session spans from sign-in to log out.
        assertEquals(login["SessionIdField"], event("SessionEnd")!!["SessionIdField"])
    }
}
