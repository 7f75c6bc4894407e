/*
 * Local login provider: holds user credentials, offers login-options and change-URL selection, and
 * fetches credentials as a Task, taking a retryingDueTo2FaUnreg flag.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.login.IBaseMvpProvider
import com.prirera.interact.models.UserCredentials

interface ILocalLoginProvider : IBaseMvpProvider {

    fun setCredentials(credentials: UserCredentials?)
    fun selectLoginOptions()
    fun selectChangeUrl()
    fun fetchCredentials(retryingDueTo2FaUnreg: Boolean): Task<UserCredentials>
}
