/*
 * Presenter contract the two-factor code screen reads for state, input and branding.
 */
package com.prirera.interact.login.twoFactorAuth

interface ITwoFactorAuthPresenter {
    var isKeyboardVisible: Boolean
    val isBusy: Boolean
    val isSubmitEnabled: Boolean
    fun setCode(txt: String)
    fun submit()
    val titleColor: Int
    val loginLogo: String
}
