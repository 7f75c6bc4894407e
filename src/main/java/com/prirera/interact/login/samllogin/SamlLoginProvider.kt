/*
 * Backs ISamlProvider with BaseMvpProvider. startLogin opens SamlLoginActivity with the
 * credentials' id under the SamlId key. The pending completion source is later finished by
 * setSamlToken, or failed by selectLoginOptions or selectChangeUrl when the user backs out. Each
 * completing method checks isPending first under the instance lock, so only a still-pending source
 * is completed.
 */
package com.prirera.interact.login.samllogin

import android.os.Bundle
import android.webkit.CookieManager

import bolts.Task

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.SamlLoginActivity
import com.prirera.interact.exceptions.ChangeUrlSelectedException
import com.prirera.interact.exceptions.LoginOptionsSelectedException
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IDialogService
import com.prirera.interact.interfaces.ISamlProvider
import com.prirera.interact.login.BaseMvpProvider
import com.prirera.interact.models.SamlCredentials

internal class SamlLoginProvider : BaseMvpProvider<String>(), ISamlProvider {

    @Synchronized
    override fun selectLoginOptions() {
        // Each back-out path fails the task with its own exception and closes the screen.
        // setSamlToken, unlike these two, does not call dismiss here.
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

    override fun loginWithSaml(credentials: SamlCredentials?): Task<String> = requestLogin(credentials)

    @Synchronized
    override fun setSamlToken(samlToken: String?) {
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setResult(samlToken)
        }
    }

    override fun clearSamlCookies() {
        // Clears every cookie in the WebView store, not only SAML ones, then flushes the change to
        // persistent storage.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }

    override fun startLogin(optionParams: Any?) {
        val bundle = Bundle()
        // A null or non-SamlCredentials argument makes this cast throw.
        val credentials = optionParams as SamlCredentials
        bundle.putString("SamlId", credentials.id)
        launchActivityWithExtras(SamlLoginActivity::class.java, bundle)
    }

    override fun dismiss() {
        super.dismiss()

        val activity = contextService.currentActivity
        val authService = ServiceLocator.instance.require(IAuthenticationService::class.java)
        // A logged-in user gets a slide-stay exit transition; otherwise slide-in-up is used.
        if (authService.isLoggedIn()) activity?.overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up) else activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    override fun retryLogin() {
        ServiceLocator.instance.require(IDialogService::class.java).showDialog(R.string.unable_to_login, R.string.unable_to_login_msg)
    }
}
