/*
 * Contract for login providers: attach, dismiss, start, retry and replay of a pending dialog.
 */
package com.prirera.interact.login

interface IBaseMvpProvider {
    fun dismiss()
    fun attach(act: BaseLoginActivity)
    fun showPendingDialog()
    fun startLogin(optional: Any?)

    fun retryLogin()
}
