/*
 * Magic link provider: requests a link for a LoginMode as a Task<String>, logs in with a token,
 * and holds a login-denied flag.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.enums.LoginMode
import com.prirera.interact.login.IBaseMvpProvider

interface IMagicLinksProvider : IBaseMvpProvider {
    fun selectLoginOptions()
    fun setLoginDenied(denied: Boolean)
    fun requestLink(mode: LoginMode): Task<String>
    fun loginWithToken(token: String)
    fun isLoginDenied(): Boolean
}
