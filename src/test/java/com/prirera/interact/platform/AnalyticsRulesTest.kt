package com.prirera.interact.platform

import android.util.Log
import androidx.startup.InitializationProvider
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import com.prirera.interact.host.withoutBiometrics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

/**
 * The analytics library's session and sending rules, as the app joins it. The app's session state
 * follows the process (the bus and process lifecycle kept from the JVM's first test), so the session
 * test runs first.
 */
@RunWith(AppTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class AnalyticsRulesTest {
    private val host = AppHost()
    // The stand-in keeps the events of every test in this JVM; each test looks at its own.
    private val before = host.server.analyticsEvents().size
    private var processStarted = false

    private fun events() = host.server.analyticsEvents().drop(before)
    private fun kind(kind: String) = events().filter { it["AnalyticEventField"] == kind }
    // The app logs each event it hands to the network (tag Analytics, debug) and each failed send (warning).
    private fun sends() = ShadowLog.getLogsForTag("Analytics").filter { it.type == Log.DEBUG }
    private fun failures() = ShadowLog.getLogsForTag("Analytics").count { it.type == Log.WARN }
    /** Every event handed to the network has reached the server or failed. */
    private fun settled() = sends().size == events().size + failures()

    /**
     * A device without a fingerprint, so the app comes back from the background without a lock screen;
     * and the manifest's start-up provider run as Android runs it in a new process (Robolectric does
     * not), so the process lifecycle the session follows moves with the app's activities.
     */
    private fun newProcess() {
        processStarted = true
        withoutBiometrics()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.prirera.channel4Moss.androidx-startup")
    }

    /** The process lifecycle outlives the test (a JVM static): it is left in the background, as a process ends. */
    @After
    fun endProcess() {
        if (processStarted) {
            host.toBackground()
            host.idle(1_000)
        }
    }

    @Test
    fun aShortBreakKeepsTheSessionALongOneEndsItAndComingBackStartsANewOne() {
        newProcess()
        host.signIn()
        host.waitFor("the login session") { settled() && kind("Login").isNotEmpty() && kind("SessionStart").isNotEmpty() }
        val first = kind("Login").single()["SessionIdField"]

        // Back within 30 s, then in the app past the 30 s mark: still the same session.
        host.toBackground()
        host.idle(20_000)
        host.toForeground()
        host.idle(20_000)
        host.click(R.id.action_timeline)
        host.waitFor("the timeline tab event") { settled() && kind("TimelineTabOpened").isNotEmpty() }
        assertEquals(first, kind("TimelineTabOpened").single()["SessionIdField"])
        assertEquals(1.0, kind("TimelineTabOpened").single()["UserIdField"])
        assertEquals(0, kind("SessionEnd").size)
        assertEquals(1, kind("SessionStart").size)

        // Away for more than 30 s: the session ends; coming back starts a new one.
        host.toBackground()
        host.idle(31_000)
        host.waitFor("the session end") { settled() && kind("SessionEnd").isNotEmpty() }
        assertEquals(first, kind("SessionEnd").single()["SessionIdField"])
        host.toForeground()
        host.click(R.id.action_address_book)
        host.waitFor("the people tab event") { settled() && kind("PeopleDirectoryTabOpened").isNotEmpty() }
        val second = kind("SessionStart").last()["SessionIdField"]
        assertEquals(2, kind("SessionStart").size)
        assertNotEquals(first, second)
        assertEquals(second, kind("PeopleDirectoryTabOpened").single()["SessionIdField"])
        assertEquals(1, kind("SessionEnd").size)
    }

    @Test
    fun anEventTheEndpointCannotTakeIsLostAloneAndLaterEventsStillGo() {
        host.signIn()
        host.waitFor("the login events") { settled() && kind("Login").isNotEmpty() }

        host.server.setOffline(true)
        host.click(R.id.action_timeline)
        host.waitFor("the failed send") { settled() && sends().any { "TimelineTabOpened" in it.msg } }
        assertTrue(failures() > 0)
        assertTrue(host.current is MainActivity)

        host.server.setOffline(false)
        host.click(R.id.action_address_book)
        host.waitFor("the next event") { settled() && kind("PeopleDirectoryTabOpened").isNotEmpty() }
        // The lost event is neither queued nor sent again with the later ones.
        assertEquals(0, kind("TimelineTabOpened").size)
    }
}
