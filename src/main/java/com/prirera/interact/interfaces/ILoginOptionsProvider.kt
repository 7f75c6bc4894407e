/*
 * Login options provider: selects change-URL, magic link by email or SMS, or local login, and
 * holds or fetches SAML credentials, with the fetch returning a Task.
 */
package com.prirera.interact.interfaces

import bolts.Task

import com.prirera.interact.login.IBaseMvpProvider
import com.prirera.interact.models.SamlCredentials

interface ILoginOptionsProvider : IBaseMvpProvider {
    fun selectChangeUrl()
    fun selectMagicLinkEmail()
    fun selectMagicLinkSms()
    fun selectLocalLogin()

    fun setSamlCredentials(credentials: SamlCredentials?)

    fun fetchSamlCredentials(): Task<SamlCredentials>
}
