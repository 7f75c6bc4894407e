/*
 * Opens people's profiles through PeopleSteps and checks what the screen shows and what it hands
 * on: follow and unfollow are read back from the signed-in person's follows on host.server, while
 * call, email and copy are read as intents the application starts or as the clipboard's contents.
 * nextIntent takes started intents one at a time, in order, from the application's shadow. The
 * last test edits person 4 on the server before signing in, so the profile loads with the emptied
 * details.
 */
package com.prirera.interact.people

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A person's profile, following them, their contact details and additional fields. */
@RunWith(AppTestRunner::class)
class PersonProfileTest {
    private val host = AppHost()
    private val steps = PeopleSteps(host)
    /**
     * A getter, so each use reads the running application again.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Waits until an intent is queued, then removes it from the queue, so each call consumes one
     * intent; a second call for the same action would wait for another one.
     */
    private fun nextIntent(): Intent {
        host.waitFor("an intent to another app") { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun aProfileShowsThePersonAndFollowingThemReachesTheServer() {
        host.signIn()
        steps.openProfile("Chloé Martin")
        for (text in listOf("Software Engineer", "(she/her)", "Follow", "Email", "Call", "Awards",
                "chloe.martin@harbourlights.example", "+44 7700 900303", "+44 117 496 0303", "303", "Harbour Lights Ltd",
                "Digital", "Bristol", "Chloé's manager", "Head of Communications",
                "Languages", "French, English", "First aider", "Start date", "10/01/2022")) {
            assertNotNull(text, steps.find(text))
        }
        // RefIdField holds the viewed person's id as a string: "3" for Chloé Martin.
        host.waitFor("profile view logged") { host.server.analyticsEvents().any { it["AnalyticEventField"] == "ProfileView" && it["RefIdField"] == "3" } }

        host.click(R.id.person_follow_layout)
        // Person 1 is the signed-in user; following adds 3 to that person's follows on the server.
        host.waitFor("follow reaches the server") { 3 in host.server.person(1)!!.follows }
        assertNotNull(steps.find("Following"))

        // The same layout toggles, so a second click unfollows and the label goes back to
        // "Follow".
        host.click(R.id.person_follow_layout)
        host.waitFor("unfollow reaches the server") { 3 !in host.server.person(1)!!.follows }
        assertNotNull(steps.find("Follow"))
    }

    @Test
    fun callEmailAndCopyHandTheDetailsToThePhoneTheMailAppAndTheClipboard() {
        host.signIn()
        steps.openProfile("Ben Okafor")

        // Two numbers: the user picks one in a sheet.
        host.click(R.id.person_call_layout)
        // Ben Okafor has a mobile and a second number, so the call layout opens a sheet instead of
        // dialling.
        val sheet = steps.dialog<com.google.android.material.bottomsheet.BottomSheetDialog>()
        assertEquals("+44 7700 900202", sheet.findViewById<android.widget.TextView>(R.id.personal_call_number)!!.text.toString())
        steps.tap("+44 29 2018 0202", sheet.window!!.decorView)
        // Tapping a number in the sheet dismisses it before the dial intent starts.
        assertFalse(sheet.isShowing)
        nextIntent().let {
            assertEquals(Intent.ACTION_DIAL, it.action)
            assertEquals("tel:+44 29 2018 0202", it.data.toString())
        }

        host.click(R.id.person_email_layout)
        nextIntent().let {
            // The mail intent is wrapped in a chooser; the SENDTO intent with the mailto address
            // is inside EXTRA_INTENT.
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            val mail = it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_SENDTO, mail.action)
            assertEquals("mailto:ben.okafor@harbourlights.example", mail.data.toString())
        }

        // In the contact details: a tap on a number dials it, a long press copies it.
        steps.tap("+44 7700 900202")
        assertEquals("tel:+44 7700 900202", nextIntent().data.toString())
        // Climbs from the number's TextView to the nearest long-clickable ancestor, which handles
        // the copy.
        steps.find("+44 7700 900202")!!.let { var v: View = it; while (!v.isLongClickable) v = v.parent as View; v.performLongClick() }
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("+44 7700 900202", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun withOneNumberCallDialsItAndEmptyDetailsAreLeftOut() {
        // The change is made before sign-in so the profile that loads already has an empty mobile
        // and pronouns and first_aider set to "false".
        host.server.updatePerson(4) { it.mobile = ""; it.pronouns = ""; it.additionalFields["first_aider"] = "false" }
        host.signIn()
        steps.openProfile("David Reyes")
        assertNull(steps.find("Mobile"))
        assertNull(steps.find("First aider"))
        // The pronouns view stays on screen but shows an empty text.
        assertEquals("", host.view<android.widget.TextView>(R.id.person_pronouns).text.toString())
        assertNull(steps.find("David's manager"))

        host.click(R.id.person_call_layout)
        // With a single number left, the call layout dials it at once and no sheet opens.
        assertEquals("tel:+44 117 496 0404", nextIntent().data.toString())
    }
}
