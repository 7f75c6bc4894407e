/*
 * Holds the state of the two-factor code screen and forwards user actions to the provider found
 * through the service locator. Each change to the code or the busy flag goes through setIdle,
 * which recomputes whether submit is allowed and asks the view to redraw. Submitting marks the
 * screen busy until setIdle, setCode or reset runs again, while cancel reports a back press
 * instead.
 */
package com.prirera.interact.login.twoFactorAuth

import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.interfaces.ITwoFactorAuthProvider
import com.prirera.interact.mvp.BasePresenter

class TwoFactorAuthPresenter : BasePresenter<ITwoFactorAuthView>(),
    ITwoFactorAuthPresenter {
    override val titleColor: Int
    override val loginLogo: String

    fun cancel() {
        ServiceLocator.instance
            .require(ITwoFactorAuthProvider::class.java)
            .onBackPressed()
    }

    private var code: String = ""
    private var keyboardVisible = false
    private var busy = false
    private var submitEnabled = false

    fun setIdle(idle: Boolean) {
        busy = !idle
        // Example: code "123" while idle gives true; an empty code or a busy screen gives false.
        submitEnabled = code.isNotEmpty() && !busy
        view?.refresh()
    }

    fun reset() {
        setIdle(true)
        view?.refresh()
    }

    init {
        code = ""
        setIdle(true)
        val tenantInfo = ServiceLocator.instance.require<ITenantInformationService>().getTenantInfo()
        // Missing tenant info falls back to colour 0 and an empty logo.
        titleColor = tenantInfo?.tenantColors?.loginTextColor ?: 0
        loginLogo = tenantInfo?.loginLogo ?: ""
    }

    override fun setCode(txt: String) {
        code = txt
        setIdle(true)
    }

    override fun submit() {
        setIdle(false)
        ServiceLocator.instance
            .require(ITwoFactorAuthProvider::class.java)
            .submitCode(code)
    }

    override var isKeyboardVisible: Boolean
        get() = keyboardVisible
        set(value) {
            keyboardVisible = value
            view?.refresh()
        }

    override val isBusy get() = busy

    override val isSubmitEnabled get() = submitEnabled
}
