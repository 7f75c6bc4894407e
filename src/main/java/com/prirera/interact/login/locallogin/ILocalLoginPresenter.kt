/*
 * Contract the local login screen uses to read busy, submittable and styling state and to submit
 * credentials or request recovery emails.
 */
package com.prirera.interact.login.locallogin

interface ILocalLoginPresenter {

    val isBusy: Boolean

    val isSubmittable: Boolean

    var username: String

    fun submit()

    fun sendRecoveryEmail(email: String, isUserName: Boolean)

    fun setPassword(pass: String)

    var isKeyboardVisible: Boolean

    val tenantColor: Int

    val loginLogo: String?
}
