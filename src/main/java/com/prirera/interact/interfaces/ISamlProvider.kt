/*
 * SAML login provider: holds a token, clears SAML cookies, offers change-URL and login-options
 * selection, and logs in with nullable credentials, yielding a Task<String>.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.login.IBaseMvpProvider
import com.prirera.interact.models.SamlCredentials

interface ISamlProvider : IBaseMvpProvider {

    fun setSamlToken(token: String?)
    fun selectChangeUrl()
    fun selectLoginOptions()
    fun clearSamlCookies()
    fun loginWithSaml(credentials: SamlCredentials?): Task<String>
}
