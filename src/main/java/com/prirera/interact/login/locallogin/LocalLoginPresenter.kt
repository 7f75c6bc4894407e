/*
 * Holds the state of a username and password login screen and hands the entered credentials to the
 * ILocalLoginProvider found in ServiceLocator. Changes to the username and password, and calls to
 * submit and reset, go through setIdle, which recomputes whether the form can be submitted and
 * asks the view to refresh. Tenant info loaded at construction decides whether only local login is
 * offered and whether the tenant URL is preset. Those two flags steer the back button and the
 * action bar's up arrow. Forgotten usernames or passwords are requested by email.
 */
package com.prirera.interact.login.locallogin

import androidx.appcompat.app.AppCompatActivity
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ILocalLoginProvider
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.EmailModelToPassIntoRetrofit
import com.prirera.interact.models.ForgotPassword
import com.prirera.interact.models.ForgotUsername
import com.prirera.interact.models.UserCredentials
import com.prirera.interact.mvp.BasePresenter

class LocalLoginPresenter(private val activity: AppCompatActivity, localUser: String?) : BasePresenter<ILocalLoginView>(), ILocalLoginPresenter {
    override var loginLogo: String? = null
    var tenantBackgroundColor: Int? = null

    /**
     * Editing the username puts the screen back to idle, so a blocked form becomes submittable
     * again once both fields are filled.
     */
    override var username = localUser.orEmpty()
        set(user) {
            field = user
            setIdle(true)
        }

    override var isKeyboardVisible = false
        set(value) {
            field = value
            view?.refresh()
        }

    private var localLoginOnly: Boolean = false
    private var singleTenant = false
    private var busy: Boolean = false
    override val isBusy get() = busy
    private var submittable = false
    override val isSubmittable get() = submittable
    override var tenantColor: Int = 0
    private var password = ""

    init {
        setIdle(true)
        val service = ServiceLocator.instance.require(ITenantInformationService::class.java)
        // The bolts onSuccess callback runs only when loading succeeds, so on failure both flags
        // keep their false defaults and the tenant color stays 0.
        service.loadTenantInfo().onSuccess { applyTenantInfo(service, this, it) }
    }

    private fun applyTenantInfo(tis: ITenantInformationService, presenter: LocalLoginPresenter, task: Task<*>) {
        val info = tis.getTenantInfo()
        if (info != null) {
            val emailAndSmsDisabled = !info.enableEmailAuthentication && !info.enableSmsAuthentication
            // Local login only means there are no SAML providers and neither email nor SMS
            // authentication is enabled.
            presenter.localLoginOnly = info.samlProviders!!.isEmpty() && emailAndSmsDisabled
            presenter.singleTenant = tis.hasPresetTenantUrl()
            presenter.busy = false
            presenter.updateActionBar()
            presenter.view?.refresh()
            presenter.tenantColor = info.tenantColors.loginTextColor
            presenter.tenantBackgroundColor = info.tenantColors.menuBackgroundColor
            // A logo equal to "" leaves the current value unchanged.
            if(info.loginLogo != "") presenter.loginLogo = info.loginLogo
        }
    }

    override fun sendRecoveryEmail(email: String, isUserName: Boolean) {
        // A blank address is dropped without a request or any feedback to the view.
        if (email.isBlank()) return
        if (isUserName) {
            ForgotUsername(EmailModelToPassIntoRetrofit(email)).get()
        } else
            ForgotPassword(EmailModelToPassIntoRetrofit(email)).get()
    }

    fun isLocalLoginOnlyOnSingleTenant() = localLoginOnly && singleTenant

    override fun setPassword(pass: String) {
        password = pass
        setIdle(true)
    }

    fun onBackPressed() {
        val provider = ServiceLocator.instance.require(ILocalLoginProvider::class.java)
        // Without other login options, back either leaves the app or returns to URL selection
        if (localLoginOnly) {
            if (singleTenant) {
                val currentActivity = ServiceLocator.instance.require(IContextService::class.java).currentActivity
                currentActivity?.moveTaskToBack(true)
            } else {
                provider.selectChangeUrl()
            }
        } else {
            // Other login methods exist, so the provider fails its pending login with a
            // login-options exception and dismisses the screen.
            provider.selectLoginOptions()
        }
    }

    /**
     * Submittable needs a non-empty username and password and no busy state. For example, submit
     * calls setIdle(false), which makes it false even with both fields filled, so a second submit
     * is blocked until a field changes or reset runs.
     */
    fun setIdle(idle: Boolean) {
        busy = !idle
        submittable = username.isNotEmpty() && password.isNotEmpty() && !busy
        view?.refresh()
    }

    override fun submit() {
        // Busy is set before the credentials are handed over, so the view can show the form as
        // busy and non-submittable while the provider resolves its pending login.
        setIdle(false)
        ServiceLocator.instance.require(ILocalLoginProvider::class.java).setCredentials(UserCredentials(username, password))
    }

    fun reset() {
        setIdle(true)
        view?.refresh()
    }

    fun updateActionBar() {
        // This also runs from applyTenantInfo once the flags are known, because before that both
        // are false and the up arrow is enabled.
        val bar = activity.supportActionBar
        // Passes false only when localLoginOnly and singleTenant both hold.
        bar?.setDisplayHomeAsUpEnabled(!isLocalLoginOnlyOnSingleTenant())
    }
}
