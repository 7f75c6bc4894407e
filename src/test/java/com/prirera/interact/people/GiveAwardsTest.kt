/*
 * Gives a person an award from their profile as the signed-in giver, person 1, driving
 * GiveAwardsActivity. An amount is picked from a number dialog, a reason typed, and the give
 * button pressed. The first test checks a granted award on the server's counters, awarded on the
 * giver and received on the recipient, and the return to the profile. The second covers a blank
 * reason keeping the button off, a server refusal shown in a dialog that keeps the screen open,
 * the question on leaving with a reason typed, and a form locked once nothing is left to give.
 */
package com.prirera.interact.people

import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.GiveAwardsActivity
import com.prirera.interact.activities.PersonProfileActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Giving a person an award from their profile, within what the giver has left to give. */
@RunWith(AppTestRunner::class)
class GiveAwardsTest {
    private val host = AppHost()
    private val steps = PeopleSteps(host)

    private fun openGiveAwards(name: String, toGive: Int): GiveAwardsActivity {
        steps.openProfile(name)
        host.click(R.id.person_give_awards_layout)
        val screen = host.await<GiveAwardsActivity>()
        // The exact count confirms the screen loaded what the giver has left: 20 seeded less 4
        // awarded gives 16.
        host.waitFor("awards to give") { steps.find("You have $toGive Lighthouse points(s) to give") != null }
        return screen
    }

    /** Taps the amount field, picks [amount] in the dialog that opens, and confirms it. */
    private fun pickAmount(amount: Int) {
        val field = host.view<View>(R.id.text_amount_to_give)
        val now = SystemClock.uptimeMillis()
        // The picker is opened by dispatching a touch down and a touch up at (5, 5), 50 ms apart,
        // to the field, then letting the looper run.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        host.idle()
        // This dialog is the framework's AlertDialog, while the later popups are the AppCompat
        // one.
        val dialog = steps.dialog<android.app.AlertDialog>()
        dialog.findViewById<NumberPicker>(R.id.dialog_number_picker)!!.value = amount
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    @Test
    fun anAwardGoesToThePersonAndComesOffWhatTheGiverHasToGive() {
        // The tests share the server: Ann starts from her seeded 20, of which 4 are given.
        host.server.updatePerson(1) { it.awarded = 4 }
        host.signIn()
        val screen = openGiveAwards("Ben Okafor", 16)
        assertNotNull(steps.find("How many would you like to give Ben?"))
        // The button stays off until an amount and a reason are given.
        assertFalse(host.view<View>(R.id.button_give_awards).isEnabled)

        pickAmount(5)
        host.type(R.id.text_reason_for_award, "For the new crane at Cardiff")
        host.click(R.id.button_give_awards)

        host.waitFor("award given") { screen.isFinishing }
        assertEquals("Your award has been given.", ShadowToast.getTextOfLatestToast())
        // The giver's 4 awarded grow by the 5 given, and Ben's 3 received grow by 5 as well.
        assertEquals(4 + 5, host.server.person(1)!!.awarded)
        assertEquals(3 + 5, host.server.person(2)!!.received)
        host.settle()
        // Once the screen has finished and the app has settled, the profile is in front again.
        assertTrue(host.current is PersonProfileActivity)
    }

    @Test
    fun aRefusedAwardKeepsTheScreenAndWithNothingLeftTheFormIsLocked() {
        host.server.updatePerson(1) { it.awarded = 4 }
        host.signIn()
        // Awarded was reset to 4, so Chloé's screen also shows 16 to give.
        val screen = openGiveAwards("Chloé Martin", 16)

        // A reason of spaces is no reason.
        host.type(R.id.text_reason_for_award, "   ")
        assertFalse(host.view<View>(R.id.button_give_awards).isEnabled)

        // Meanwhile Ann gives elsewhere, and has 2 left: the server refuses 3.
        host.server.updatePerson(1) { it.awarded = it.allowance - 2 }
        host.type(R.id.text_reason_for_award, "Thanks for the sign-in help page")
        host.click(R.id.button_give_awards)
        val popup = steps.dialog<AlertDialog>()
        assertEquals("Your award could not be given. Please try again.", popup.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // A refusal keeps the screen open, and the server shows Chloé received nothing.
        assertFalse(screen.isFinishing)
        assertEquals(0, host.server.person(3)!!.received)
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // Leaving with a reason typed asks first.
        host.server.updatePerson(1) { it.awarded = it.allowance }
        // With awarded equal to the allowance the giver has nothing left when the screen is
        // reopened below.
        screen.onBackPressed()
        // The positive button of the leave question confirms leaving.
        steps.dialog<AlertDialog>().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle()
        host.click(R.id.person_give_awards_layout)
        host.await<GiveAwardsActivity>()
        host.waitFor("nothing to give") { steps.find("You have 0 Lighthouse points(s) to give") != null }
        // With nothing left the amount shows 0, and both the amount and the reason fields are
        // disabled.
        assertEquals("0", host.view<EditText>(R.id.text_amount_to_give).text.toString())
        assertFalse(host.view<View>(R.id.text_amount_to_give).isEnabled)
        assertFalse(host.view<View>(R.id.text_reason_for_award).isEnabled)
    }
}
