package com.prirera.interact.login

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.signin.enterTenant
import org.robolectric.shadows.ShadowDialog

/** The steps of the sign-in jobs' tests, as a user takes them. */

/** From the app's start: types the tenant address and waits for the login options. */
fun openLoginOptions(host: AppHost) {
    host.launch()
    host.enterTenant(host.server.host)
    host.waitFor("login options") { host.current.findViewById<View>(R.id.loginoptions_localLogin) != null }
}

/** Taps the shown button labelled [text] on [root] (the current screen by default). */
fun clickText(host: AppHost, text: String, root: View = host.current.window.decorView) {
    fun find(v: View): View? {
        if (v is Button && v.text.toString() == text && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    val button = find(root) ?: error("no button \"$text\" in:\n${host.screenText(root)}")
    button.performClick()
    host.idle()
}

/** The dialog in front, if one is showing. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

/** The text of the dialog in front, or "" when none is showing. */
fun dialogText(host: AppHost): String = shownDialog()?.let { host.screenText(it.window!!.decorView) } ?: ""

/** Types [text] into the first text field of the dialog in front. */
fun typeInDialog(host: AppHost, text: String, id: Int? = null) {
    val root = shownDialog()!!.window!!.decorView
    fun find(v: View): EditText? {
        if (v is EditText && (id == null || v.id == id)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
        return null
    }
    find(root)!!.setText(text)
    host.idle()
}

/** Waits for the main screen and for [name] as the signed-in person in its More drawer. */
fun awaitSignedIn(host: AppHost, name: String): MainActivity {
    val main = host.await<MainActivity>()
    // The More drawer's own name field: the main screen's tabs hold other personName views.
    host.waitFor("$name in the More drawer") {
        main.findViewById<View>(R.id.menu_more)?.findViewById<TextView>(R.id.personName)?.text?.toString() == name
    }
    return main
}
