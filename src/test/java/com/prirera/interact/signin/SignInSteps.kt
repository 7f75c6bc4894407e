/*
 * Shared steps for the sign-in tests. These steps record the activities the app creates, fetch the
 * authentication and secure-store services from ServiceLocator, wait for and read dialogs through
 * Robolectric's ShadowDialog, and enter a tenant address. recordCreatedActivities must be called
 * before the app is driven, because it sees only activities created after it.
 */
package com.prirera.interact.signin

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.host.AppHost
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.ISecureTokenService
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** The names of the activities the app creates from now on, in order. */
fun recordCreatedActivities(): List<String> {
    // The caller gets this same list, and the callback keeps adding to it after the return, so it
    // is read only after the app has been driven.
    val names = mutableListOf<String>()
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { names += activity.javaClass.simpleName }
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    })
    return names
}

fun auth(): IAuthenticationService = ServiceLocator.instance.require()
fun secureStore(): ISecureTokenService = ServiceLocator.instance.require()

/** The dialog on screen, once one shows. */
fun AppHost.awaitDialog(): Dialog {
    // getLatestDialog is the most recently created dialog, so a dismissed one does not end the
    // wait unless it is still showing.
    waitFor("a dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
    return ShadowDialog.getLatestDialog()
}

/**
 * The default argument is evaluated on each call, so by default dialogText first waits for a
 * dialog and then reads the texts under its window's decor view.
 */
fun AppHost.dialogText(dialog: Dialog = awaitDialog()) = screenText(dialog.window!!.decorView)

/** Types the tenant address (once its form shows) and goes on, as a user does. */
fun AppHost.enterTenant(address: String) {
    // The splash and main screens come first, so the test waits until the field is present before
    // typing.
    waitFor("tenant address") { current.findViewById<View>(R.id.tenantEditText) != null }
    type(R.id.tenantEditText, address)
    click(R.id.btnNext)
}
