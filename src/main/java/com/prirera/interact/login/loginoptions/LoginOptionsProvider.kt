/*
 * Turns the login options step into a task. startLogin opens LoginOptionsActivity, and the caller
 * waits on the inherited task returned by fetchSamlCredentials. A SAML choice completes the
 * pending completion source with credentials. Local login, change URL and the two magic-link
 * choices each fail it with their own exception type, so the caller can tell them apart. Every
 * settling method acts only while the source is pending, and then dismisses the screen.
 */
package com.prirera.interact.login.loginoptions

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.exceptions.ChangeUrlSelectedException
import com.prirera.interact.exceptions.LocalLoginSelectedException
import com.prirera.interact.exceptions.MagicLinkEmailException
import com.prirera.interact.exceptions.MagicLinkSmsException
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ILoginOptionsProvider
import com.prirera.interact.login.BaseMvpProvider
import com.prirera.interact.models.SamlCredentials

class LoginOptionsProvider : BaseMvpProvider<SamlCredentials>(), ILoginOptionsProvider {

    override fun startLogin(passedData: Any?) {
        launchActivity(LoginOptionsActivity::class.java)
    }

    override fun fetchSamlCredentials(): Task<SamlCredentials> {
        return task
    }

    override fun selectMagicLinkSms() {
        synchronized(this@LoginOptionsProvider) {
            // The lock plus the pending check make the first choice win: a second tap finds the
            // source already settled, so it neither sets it again nor dismisses.
            if (getCompletionSource().isPending) {
                getCompletionSource()?.setError(MagicLinkSmsException())
                dismiss()
            }
        }
    }

    override fun selectLocalLogin() {
        synchronized(this@LoginOptionsProvider) {
            if (getCompletionSource().isPending) {
                getCompletionSource()?.setError(LocalLoginSelectedException())
                dismiss()
            }
        }
    }

    override fun selectChangeUrl() {
        synchronized(this@LoginOptionsProvider) {
            if (getCompletionSource().isPending) {
                getCompletionSource()?.setError(ChangeUrlSelectedException())
                dismiss()
            }
        }
    }

    override fun selectMagicLinkEmail() {
        synchronized(this@LoginOptionsProvider) {
            if (getCompletionSource().isPending) {
                getCompletionSource()?.setError(MagicLinkEmailException())
                dismiss()
            }
        }
    }

    /**
     * This only shows an unable-to-login dialog; it does not reopen the options screen.
     */
    override fun retryLogin() {
        val dialogService = ServiceLocator.instance.require<IDialogService>()
        dialogService.showDialog(R.string.unable_to_login, R.string.unable_to_login_msg)
    }

    @Synchronized
    override fun setSamlCredentials(credentials: SamlCredentials?) {
        if (getCompletionSource().isPending) {
            // Null credentials still complete the task as a result, not as an error.
            getCompletionSource()?.setResult(credentials)
            dismiss()
        }
    }

    /**
     * After the base dismiss, the incoming screen stays put when the user is already logged in and
     * slides in upward otherwise; the options screen slides out upward in both cases.
     */
    override fun dismiss() {
        super.dismiss()
        val activity = contextService.currentActivity
        if (ServiceLocator.instance.require<IAuthenticationService>().isLoggedIn()) {
            activity?.overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up)
        } else {
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
        }
    }

}
