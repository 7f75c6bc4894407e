/*
 * Drives the magic link login screen by tracking the entered email or phone number, deciding
 * whether submit is allowed and sending email or SMS link requests. When a token is present, it
 * passes the token to the magic links provider to finish login. Every change to input or busy
 * state goes through updateSubmitState, which recomputes canSubmit and asks the view to redraw.
 * The state turns to Failed whenever the provider reports the login as denied.
 */
package com.prirera.interact.login.magiclinks

import android.util.Log
import bolts.Task
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.extensions.isEmailAddress
import com.prirera.interact.extensions.isPhoneNumber
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.IMagicLinksProvider
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.EmailMagicLink
import com.prirera.interact.models.EmailMagicLinkCall
import com.prirera.interact.models.SmsMagicLink
import com.prirera.interact.models.SmsMagicLinkCall
import com.prirera.interact.mvp.BasePresenter

class MagicLinksPresenter(state: MagicLinkState) : BasePresenter<IMagicLinksView>(), IMagicLinksPresenter {

    companion object {
        private var appScheme = "interactmobileapp"
    }

    private val provider: IMagicLinksProvider = ServiceLocator.getInstance().require(IMagicLinksProvider::class.java)
    private var inProgress = false
    lateinit var token: String

    var isKeyboardShown = false
        set(value) {
            field = value
            view?.updateUiForState()
        }

    var tenantColor: Int = 0
    var logoUrl: String = ""
    /**
     * The setter replaces any assigned value with Failed while the provider reports login denied;
     * the constructor value is stored directly and is not checked.
     */
    var state: MagicLinkState = state
        set(value) {
            field = when (provider.isLoginDenied()) {
                true -> MagicLinkState.Failed
                else -> value
            }
        }
    private var canSubmit: Boolean = false

    init
    {
        ServiceLocator.getInstance().require(ITenantInformationService::class.java)
            .getTenantInfo()
            ?.apply {
                tenantColor = this.tenantColors.loginTextColor
                logoUrl = this.loginLogo ?: ""
            }

        // buttons are disabled by default
        updateSubmitState(true)
    }

    private var email = ""
    private var phoneNumber = ""

    private fun normalizePhoneNumber(value: String): String {
        // Drops every non-digit, then leading zeros, e.g. "(0) 612-345" becomes "612345".
        return Regex("\\D").replace(value, "").trimStart('0')
    }


    private fun sendEmailLink() {
        val task = EmailMagicLinkCall(EmailMagicLink(email, appScheme)).get()
        // onSuccess shows the sent popup only on success; continueWith runs in every case,
        // reporting cancellation or failure of the original task and returning to idle so submit
        // works again.
        task.onSuccess { onEmailLinkSent(it) }
            .continueWith { onEmailLinkFinished(task, it) }
    }

    private fun onEmailLinkSent(task: Task<*>) {
        view?.showPopup(R.string.email_on_its_way)
    }

    private fun onEmailLinkFinished(sentTask: Task<*>, result: Task<*>) {
        if (true == sentTask.isCancelled || true == sentTask.isFaulted) {
            view?.showPopup(R.string.network_error_message, R.string.network_error_title)
        }
        updateSubmitState(true)
    }

    private fun sendSmsLink() {
        val task = SmsMagicLinkCall(SmsMagicLink(phoneNumber, appScheme)).get()
        task.onSuccess { onSmsLinkSent(it) }
            .continueWith { onSmsLinkFinished(task, it) }
    }

    private fun onSmsLinkSent(task: Task<*>) {
        view?.showPopup(R.string.sms_on_its_way)
    }

    private fun onSmsLinkFinished(sentTask: Task<*>, result: Task<*>) {
        if (true == sentTask.isCancelled || true == sentTask.isFaulted) {
            view?.showPopup(R.string.network_error_message, R.string.network_error_title)
        }
        updateSubmitState(true)
    }

    fun canSubmit(): Boolean {
        return canSubmit
    }

    fun hasToken(): Boolean   {
        return this::token.isInitialized
    }

    fun isBusy(): Boolean {
        return inProgress
    }


    fun cancelLogin() {
        // Ignored while a request is running; otherwise the provider fails its pending login with
        // an options-selected error.
        if (isBusy()) {
            return
        }
        provider.selectLoginOptions()
    }

    fun submit()   {
        if (canSubmit.not())   {
            return
        }
        // Marking the presenter busy first makes canSubmit false and blocks a second submit until
        // the send finishes.
        updateSubmitState(false)
        when (state) {
            MagicLinkState.Email -> sendEmailLink()
            MagicLinkState.Sms -> sendSmsLink()
            else -> {}
        }
    }

    fun updateSubmitState(idle: Boolean)   {
        inProgress = !idle
        // Submit needs valid input for the current mode and no request in flight; Redeem and
        // Failed keep the previous value.
        this.canSubmit = when (state) {
            MagicLinkState.Email -> email.isEmailAddress() && !inProgress
            MagicLinkState.Sms -> phoneNumber.isPhoneNumber() && !inProgress
            else -> this.canSubmit
        }
        view?.updateUiForState()
    }

    fun onLoadingChanged(loading: Boolean) {
        // do nothing here
    }


    fun onLoginFailed() {
        if (provider.isLoginDenied()) {
            state = MagicLinkState.Failed
        }
        updateSubmitState(true);
    }

    fun updatePhone(countryCode: String, phoneNumber: String) {
        val phone = normalizePhoneNumber(phoneNumber)
        // An input with no digits left clears the number, so a country code alone never counts;
        // e.g. "+31" with "0612345" gives "+31612345".
        this.phoneNumber = if (phone.isEmpty()) "" else countryCode + phone
        updateSubmitState(true)
    }

    fun setEmail(email: String) {
        this.email = email
        updateSubmitState(true)
    }

    fun tryPerformLogin()  {
        // An already valid session skips token redemption and goes straight to the splash screen.
        if (ServiceLocator.getInstance().require(IAuthenticationService::class.java).isTokenValid()) {
            Log.d("MLPresenter", "tryPerformLogin - user is logged in");
            view?.navigateToSplash()
            return
        }

        // token is lateinit, so hasToken guards reading it; the presenter stays busy until
        // onLoginFailed or another call sets it idle.
        if (hasToken()) {
            updateSubmitState(false);
            provider.loginWithToken(token);
        }
    }
}
