/*
 * Declares what the login options screen needs from its presenter: SAML provider count, names and
 * sign-in, the local and magic-link choices, which methods are enabled, the optional login link
 * and the tenant branding.
 */
package com.prirera.interact.login.loginoptions

interface ILoginOptionsPresenter {
    fun loginWithSamlProvider(index: Int)

    fun onLocalLoginSelected()

    fun onMagicLinkSelected(index: Int)

    fun shouldShowLoginLink(): Boolean

    fun isSmsAuthenticationEnabled(): Boolean

    fun getSignInOptionTitle(index: Int): String?

    fun isEmailAuthenticationEnabled(): Boolean

    val samlProviderCount: Int

    val loginLogo: String

    val loginLinkText: String

    val tenantColor: Int

    fun getSamlProviderName(index: Int): String?

    fun openLoginLink()

}
