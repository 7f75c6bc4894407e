/*
 * Backs the login options screen. The constructor reads the tenant information once and caches the
 * SAML providers, the enabled sign-in methods, the login link and the branding. When the tenant
 * has an Intune config, it also starts an Intune sign-in. After that, each user choice is
 * forwarded to the ILoginOptionsProvider, which settles the pending login step.
 */
package com.prirera.interact.login.loginoptions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.ILoginOptionsProvider
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.models.SamlCredentials
import com.prirera.interact.models.SamlInfo
import com.prirera.interact.mvp.BasePresenter
import com.prirera.interact.services.intune.IntuneAuthenticationService

import java.util.Locale

class LoginOptionsPresenter(private val activity: Activity) : BasePresenter<ILoginOptionsView>(), ILoginOptionsPresenter {

    companion object

    /**
     * The local, magic-link and change-URL choices are sent through this provider.
     */
    private val provider: ILoginOptionsProvider = ServiceLocator.instance.require<ILoginOptionsProvider>()
    private val samlProviders: List<SamlInfo>
    private val emailAuthenticationEnabled: Boolean
    private val smsAuthenticationEnabled: Boolean
    private var localLoginEnabled: Boolean = false
    private val noLoginOptionsAvailable: Boolean
    private val singleTenant: Boolean
    private val loginLinkUrl: String
    private val loginLinkVisible: Boolean
    override val loginLinkText: String
    override val tenantColor: Int
    override val loginLogo: String

    init {
        val tenantInfo = ServiceLocator.instance.require<ITenantInformationService>()
        val tenantInformation = tenantInfo.getTenantInfo()
        // Providers are sorted case-insensitively by display name, and a null name sorts as an
        // empty string, so it comes first. A missing tenant gives an empty list.
        samlProviders = tenantInformation?.getVisibleSamlProviders()?.sortedBy { it.displayName?.lowercase(Locale.getDefault()) ?: "" } ?: emptyList()
        emailAuthenticationEnabled = tenantInformation?.enableEmailAuthentication ?: false
        smsAuthenticationEnabled = tenantInformation?.enableSmsAuthentication ?: false
        // Local login is offered only when neither email nor SMS authentication is on; for
        // example, email on and SMS off gives false.
        localLoginEnabled = !isEmailAuthenticationEnabled() && !isSmsAuthenticationEnabled()
        // This is true only when there are no SAML providers and local login is the single
        // remaining path.
        noLoginOptionsAvailable = samlProviders.isEmpty() && localLoginEnabled
        singleTenant = tenantInfo.hasPresetTenantUrl()
        loginLinkText = tenantInformation?.loginScreenLinkText ?: ""
        loginLinkUrl = tenantInformation?.loginScreenLinkUrl ?: ""
        // The link is shown only when both the URL and the text hold non-whitespace characters, so
        // a URL with empty text stays hidden.
        loginLinkVisible = !loginLinkUrl.isBlank() && !loginLinkText.isBlank()
        tenantColor = tenantInformation?.tenantColors?.loginTextColor ?:0
        loginLogo = tenantInformation?.loginLogo ?: ""
        val intuneConfig = tenantInformation?.intuneConfig
        // With an Intune config, the Intune service is configured here and its sign-in runs
        // through ThreadHelper.runInBackground, so the constructor does not wait for it.
        if (intuneConfig != null) {
            val service = ServiceLocator.instance.require<IntuneAuthenticationService>()
            service.setConfig(intuneConfig)
            ThreadHelper.runInBackground { service.signIn() }
        }

    }

    private fun getSamlDisplayName(info: SamlInfo?): String {
        // Trimming drops spaces and control characters, so a name such as "  " counts as missing
        // and the login_sso string is returned instead.
        info?.displayName?.takeIf { it.trim { c -> c <= ' ' }.isNotEmpty() }?.let {
            return it
        }
        return activity.getString(R.string.login_sso)
    }

    override fun loginWithSamlProvider(index: Int) {
        val service = ServiceLocator.instance.require<ILoginOptionsProvider>()
        // The index refers to the sorted samlProviders list, and an index outside 0 until
        // samlProviderCount throws. Passing the chosen provider's id as credentials settles the
        // login step.
        service.setSamlCredentials(SamlCredentials(samlProviders[index].id))
    }

    override fun onLocalLoginSelected() {
        provider.selectLocalLogin()
    }

    override fun onMagicLinkSelected(index: Int) {
        // 1 goes through selectMagicLinkEmail and 2 through selectMagicLinkSms. Any other index does nothing.
        when (index) {
            1 -> provider.selectMagicLinkEmail()
            2 -> provider.selectMagicLinkSms()
        }
    }

    override fun shouldShowLoginLink(): Boolean {
        return loginLinkVisible
    }

    override fun isSmsAuthenticationEnabled(): Boolean {
        return smsAuthenticationEnabled
    }

    /**
     * Index 1 gives the email title and any other index gives the SMS title, unlike
     * onMagicLinkSelected, where other indexes do nothing.
     */
    override fun getSignInOptionTitle(index: Int): String {
        return when (index) {
            1 -> activity.getString(R.string.sign_in_via_email)
            else -> activity.getString(R.string.sign_in_via_sms)
        }
    }

    fun isSingleTenant(): Boolean {
        return singleTenant
    }

    fun handleBackPress() {
        val service = ServiceLocator.instance.require<ITenantInformationService>()
        // With a preset tenant URL, back sends the whole task to the background; otherwise the
        // provider receives the change-URL choice.
        if (service.hasPresetTenantUrl()) {
            activity.moveTaskToBack(true)
        } else {
            provider.selectChangeUrl()
        }
    }

    override fun isEmailAuthenticationEnabled(): Boolean {
        return emailAuthenticationEnabled
    }

    override val samlProviderCount: Int
        get() = samlProviders.size

    override fun getSamlProviderName(index: Int): String {
        return getSamlDisplayName(samlProviders[index])
    }

    override fun openLoginLink() {
        // This guard keeps a blank URL or text from being opened.
        if (!shouldShowLoginLink()) return
        try {
            // ACTION_VIEW hands the URL to any app that can view it. When none exists, the
            // exception below is swallowed and nothing happens.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(loginLinkUrl))
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No activity found to handle this intent
        }
    }
}
