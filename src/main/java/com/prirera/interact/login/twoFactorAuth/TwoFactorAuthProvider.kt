/*
 * Links the login flow to the two-factor screen through a completion source inherited from
 * BaseMvpProvider. requestCode hands out the task and startLogin opens the activity. submitCode
 * settles the task with the entered code, and onBackPressed settles it with a cancellation error.
 * Both are synchronized and do nothing once the source is no longer pending, so only the first of
 * them takes effect.
 */
package com.prirera.interact.login.twoFactorAuth

import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.TwoFactorAuthActivity
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ITwoFactorAuthProvider
import com.prirera.interact.login.BaseMvpProvider
import com.prirera.interact.login.twoFactorAuth.exceptions.TwoFactorAuthCancelledException

class TwoFactorAuthProvider : BaseMvpProvider<String>(), ITwoFactorAuthProvider {
    override fun dismiss() {
        super.dismiss()

        val activity = contextService.currentActivity

        // The exit animation pair depends on whether authentication already reports a logged-in
        // user.
        if (ServiceLocator.instance.require<IAuthenticationService>().isLoggedIn()) {
            activity?.overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
        } else {
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    @Synchronized
    override fun submitCode(code: String?) {
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setResult(code)
        }
    }

    override fun requestCode(): Task<String> {
        return task
    }

    @Synchronized
    override fun onBackPressed() {
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setError(TwoFactorAuthCancelledException())
            // The screen is dismissed only after the error is set and only while pending, so a
            // repeated back press dismisses nothing further.
            dismiss()
        }
    }

    override fun startLogin(optional: Any?) {
        launchActivity(TwoFactorAuthActivity::class.java)
    }

    override fun retryLogin() {
        ServiceLocator.instance.require<IDialogService>().showDialog(
            R.string.unable_to_login,
            R.string.unable_to_login_msg
        )
    }
}
