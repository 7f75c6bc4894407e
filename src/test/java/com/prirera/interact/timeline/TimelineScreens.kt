package com.prirera.interact.timeline

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prirera.channel4Moss.R
import com.prirera.interact.host.AppHost
import org.robolectric.shadows.ShadowDialog
import stubs.server.TenantState
import java.util.Date

/** What the timeline tests do on the timeline screens, as a user does it. */

/** A UTC server time [hours] before now. */
fun hoursAgo(hours: Int): String = TenantState.format(Date(System.currentTimeMillis() - hours * 3600_000L))

/** Signs in and opens the Timeline tab; returns its list once a post row shows. */
fun AppHost.openTimelineTab(username: String = "ann.hughes", password: String = "Beacon-2024"): RecyclerView {
    signIn(username, password)
    view<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_timeline
    waitFor("timeline rows", 60000) { timelineList()?.let { rows(it).any { r -> r.contains(" posted") } } == true }
    return timelineList()!!
}

fun AppHost.timelineList(): RecyclerView? = current.findViewById(R.id.extended_timeline_recycler_view)

/** The text of each row the list shows, top to bottom. */
fun AppHost.rows(list: RecyclerView): List<String> =
    (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { it.top }.map { screenText(it).replace('\n', '|') }

/** The row that shows [text], scrolled into view. */
fun AppHost.row(list: RecyclerView, text: String): View {
    var found: View? = null
    waitFor("a row with '$text'", 60000) {
        found = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { screenText(it).contains(text) }
        if (found == null) list.scrollBy(0, list.height / 2)
        found != null
    }
    return found!!
}

/** Taps the OK (positive) button of the alert the app shows last. */
fun AppHost.confirm(expectedMessage: String) {
    waitFor("the alert '$expectedMessage'") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    check(screenText(dialog.window!!.decorView).contains(expectedMessage)) { screenText(dialog.window!!.decorView) }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

/** Taps Delete on the options sheet the app shows last. */
fun AppHost.chooseDelete() {
    waitFor("the options sheet") { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.action_delete)?.isShown == true }
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_delete)!!.performClick()
    idle()
}
