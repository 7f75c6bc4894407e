/*
 * Connects the local login screen to the wider login flow through a pending completion source held
 * by BaseMvpProvider. fetchCredentials records why it was called and returns the inherited task.
 * The screen then either supplies credentials through setCredentials or fails the pending source
 * with an exception naming the user's choice of other login options or a URL change, and the
 * screen is dismissed. Each outcome acts only while the source is still pending. retryLogin
 * schedules an error dialog whose message depends on whether the last fetch was a two-factor
 * registration retry.
 */
package com.prirera.interact.login.locallogin

import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.LocalLoginActivity
import com.prirera.interact.exceptions.ChangeUrlSelectedException
import com.prirera.interact.exceptions.LoginOptionsSelectedException
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.ILocalLoginProvider
import com.prirera.interact.login.BaseMvpProvider
import com.prirera.interact.models.UserCredentials

class LocalLoginProvider : BaseMvpProvider<UserCredentials>(), ILocalLoginProvider {

    /**
     * This is set by fetchCredentials and cleared after the two-factor message has been scheduled.
     */
    private var twoFactorRetry = false

    @Synchronized
    override fun selectLoginOptions() {
        // Checking isPending makes a later choice, or one made after credentials arrived, do
        // nothing.
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setError(LoginOptionsSelectedException())
            dismiss()
        }
    }

    @Synchronized
    override fun selectChangeUrl() {
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setError(ChangeUrlSelectedException())
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        val activity = contextService.currentActivity
        val isLoggedIn = ServiceLocator.instance.require(IAuthenticationService::class.java).isLoggedIn()
        // The exit animation pair depends on whether the authentication service reports the user
        // as logged in.
        if (isLoggedIn) {
            activity?.overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
        } else {
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

    @Synchronized
    override fun setCredentials(credentials: UserCredentials?) {
        // Credentials that arrive after the source is resolved are ignored, and a null value is
        // passed through as the result.
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setResult(credentials)
        }
    }

    override fun startLogin(optional: Any?) {
        launchActivity(LocalLoginActivity::class.java)
    }

    override fun retryLogin() {
        if (twoFactorRetry) {
            deferDialog(
                R.string.unable_to_login,
                R.string.login_two_factor_reg_needed,
                LocalLoginActivity::class.java.canonicalName
            )
            // Clearing the flag means a further retry without a new two-factor fetch shows the
            // generic message.
            twoFactorRetry = false
        } else {
            deferDialog(R.string.unable_to_login, R.string.unable_to_login_msg, LocalLoginActivity::class.java.canonicalName)
        }
    }

    override fun fetchCredentials(retryingDueTo2FaUnreg: Boolean): Task<UserCredentials> {
        twoFactorRetry = retryingDueTo2FaUnreg
        return task
    }
}
