/*
 * Runs the magic link login flow on top of BaseMvpProvider with a String token as result. It
 * launches the magic link activity and completes a pending login request with either a token or a
 * cancellation error. When no request is pending, it hands tokens to the authentication service
 * instead. It also keeps a login-denied flag that the presenter reads and retryLogin clears.
 */
package com.prirera.interact.login.magiclinks

import android.os.Bundle
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MagicLinkActivity
import com.prirera.interact.enums.LoginMode
import com.prirera.interact.exceptions.LoginOptionsSelectedException
import com.prirera.interact.extensions.isPending
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IMagicLinksProvider
import com.prirera.interact.login.BaseMvpProvider

class MagicLinksProvider : BaseMvpProvider<String>(), IMagicLinksProvider {

    private var loginDenied: Boolean = false

    @Synchronized override fun selectLoginOptions() {
        // Only a request still pending is failed; selectLoginOptions and loginWithToken
        // synchronize on this provider so they cannot both settle it at once.
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setError(LoginOptionsSelectedException())
            dismiss()
        }
    }

    override fun isLoginDenied(): Boolean {
        return loginDenied
    }

    override fun dismiss() {
        super.dismiss()

        // transition magic links
        val activity = contextService.currentActivity
        // The exit animation depends on whether login has already succeeded.
        if (ServiceLocator.getInstance().require(IAuthenticationService::class.java).isLoggedIn()) {
            activity?.overridePendingTransition(R.anim.slide_stay, R.anim.slide_out_up);
        } else {
            activity?.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
        }
    }
    override fun startLogin(optional: Any?) {
        val extras = Bundle()
        // Only the email and SMS modes add a UI_state extra, holding the MagicLinkState name such
        // as "Email"; any other mode launches with empty extras.
        if (optional != null && optional is LoginMode) {
            when (optional) {
                LoginMode.magicLinkEmail -> extras.putString("UI_state", MagicLinkState.Email.name)
                LoginMode.magicLinkSms -> extras.putString("UI_state", MagicLinkState.Sms.name)
                else -> {}
            }
        }

        launchActivityWithExtras(MagicLinkActivity::class.java, extras)
    }

    @Synchronized override fun loginWithToken(token: String) {
        // A waiting request takes the token as its result; with none pending, login goes straight
        // through the authentication service.
        if (getCompletionSource().isPending) {
            getCompletionSource()?.setResult(token)
        } else {
            ServiceLocator.getInstance().require(IAuthenticationService::class.java).loginWithMagicLinkToken(token)
        }
    }

    override fun setLoginDenied(denied: Boolean) {
        loginDenied = denied
    }

    override fun retryLogin() {
        // When denied, the flag is cleared and the denied message is used; otherwise the general
        // unable to login message is used.
        val messageId = when (isLoginDenied()) {
            true -> {
                setLoginDenied(false)
                R.string.magic_link_login_denied
            }
            else -> R.string.unable_to_login_msg
        }
        deferDialog(R.string.unable_to_login, messageId, MagicLinkActivity::class.java.getCanonicalName())
    }

    override fun requestLink(mode: LoginMode): Task<String> {
        return this.requestLogin(mode)
    }
}
