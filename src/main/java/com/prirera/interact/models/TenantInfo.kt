/*
 * Models a tenant's settings as Gson reads them, and is also the Requestable that fetches them
 * through getTenantInfo with neither authentication nor a tenant GUID. The normalise step reads
 * ServiceLocator services and app resources. It drops the SAML providers when login options are
 * skipped, turns off autoLogin when a local login was requested, and parses the string colour
 * fields into the tenantColors object. getVisibleSamlProviders relies on normalise having replaced
 * a null provider list.
 */
package com.prirera.interact.models

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.api.INetworkApi
import com.prirera.interact.api.Requestable
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import com.prirera.interact.services.intune.IntuneConfig
import kotlin.jvm.JvmField
import retrofit2.Call

class TenantInfo : Requestable<TenantInfo>() {

    // Basic info
    @SerializedName("ApiDomain")
    @JvmField
    var apiDomain: String = ""

    @SerializedName("TenantGuid")
    @JvmField
    var tenantGuid: String = ""

    @SerializedName("Name")
    @JvmField
    var name: String = ""

    @SerializedName("AutoLogin")
    @JvmField
    var autoLogin: Boolean = false
    @SerializedName("LoginScreenLinkText")
    @JvmField
    var loginScreenLinkText: String? = ""

    @SerializedName("LoginScreenLinkUrl")
    @JvmField
    var loginScreenLinkUrl: String? = ""


    @SerializedName("DefaultTitleColor")
    @JvmField
    var defaultTitleColor: String? = ""

    @SerializedName("LoginTitleColor")
    @JvmField
    var loginTitleColor: String? = ""

    @SerializedName("LoginTextColor")
    @JvmField
    var loginTextColor: String? = ""

    @SerializedName("HighlightColor")
    @JvmField
    var highlightColor: String? = ""

    @SerializedName("MenuBackgroundColor")
    @JvmField
    var menuBackgroundColor: String? = ""

    @SerializedName("LoginLogo")
    @JvmField
    var loginLogo: String? = ""

    @SerializedName("AppLogo")
    @JvmField
    var appLogo: String? = ""

    @SerializedName("InTune")
    @JvmField
    var intuneConfig: IntuneConfig? = null

    // Tenant links
    @SerializedName("SamlProviders")
    @JvmField
    var samlProviders: List<SamlInfo>? = null

    @SerializedName("EnableSmsAuthentication")
    @JvmField
    var enableSmsAuthentication = false

    @SerializedName("EnableEmailAuthentication")
    @JvmField
    var enableEmailAuthentication = false

    /**
     * Parsed colours live here; normalise fills it from the hex string fields, and any field left
     * empty keeps the TenantColors default.
     */
    val tenantColors: TenantColors = TenantColors()

    override val requiresAuthentication: Boolean = false
    override val requiredTenantGuid: Boolean = false

    /**
     * No parameters are used; params is ignored and the result is cast to Call<TenantInfo>.
     */
    override fun getCall(api: INetworkApi, vararg params: String): Call<TenantInfo> = api.getTenantInfo() as Call<TenantInfo>

    @Suppress("DEPRECATION")
    override fun normalise() {
        val locator = ServiceLocator.instance
        val context = locator.find<IContextService>()

        // The flag comes from the app's skip_login_options boolean resource; with no context
        // service it counts as set.
        val skipOptions = if (context != null) context.appContext.resources.getBoolean(R.bool.skip_login_options) else true

        // The SAML provider links are dropped when login options are skipped or no context is available.
        if (samlProviders == null || skipOptions) {
            // After this step samlProviders is non-null, which the !! in getVisibleSamlProviders
            // depends on.
            samlProviders = ArrayList()
        }

        // Make sure a selected tenant doesn't autologin
        val tenantInformationService = locator.require<ITenantInformationService>()

        // This overrides the AutoLogin value that was deserialised.
        if (tenantInformationService.isLocalLoginRequested()) {

            autoLogin = false
        }

        //Colors
        if (!defaultTitleColor.isNullOrEmpty()) tenantColors.defaultTitleColor = Color.parseColor(defaultTitleColor!!)
        // For these colour fields, "" or null keeps the default. A malformed value makes
        // parseColor throw IllegalArgumentException.
        if (!loginTitleColor.isNullOrEmpty()) tenantColors.loginTitleColor = Color.parseColor(loginTitleColor!!)
        if (!loginTextColor.isNullOrEmpty()) tenantColors.loginTextColor = Color.parseColor(loginTextColor!!)
        // Highlight and menu background get a second fallback: the app's colour resource when a
        // context exists, otherwise the TenantColors default (BLUE, GRAY).
        if (!highlightColor.isNullOrEmpty()) tenantColors.highlightColor = Color.parseColor(highlightColor!!)
        else if (context != null) tenantColors.highlightColor = ContextCompat.getColor(context.appContext, R.color.colorAccent)

        // Prefix the color code with an alpha of 0d, so its opacity is about 5% (13/255)
        if (!menuBackgroundColor.isNullOrEmpty()) {
            // Example: "#336699" becomes "#0d336699". The field itself is rewritten, so it still
            // holds the prefixed string after normalise returns.
            menuBackgroundColor = menuBackgroundColor?.replace("#", "#0d", true)
            tenantColors.menuBackgroundColor = Color.parseColor(menuBackgroundColor!!)
        }
        else if (context != null) tenantColors.menuBackgroundColor = ContextCompat.getColor(context.appContext, R.color.top_menu_subitem_bg)
    }

    /**
     * Keeps only providers whose showOnLoginPage is true; if normalise has not run and
     * samlProviders is null, the !! throws NullPointerException.
     */
    fun getVisibleSamlProviders(): List<SamlInfo> = samlProviders!!.filter { i -> i.showOnLoginPage }.toList()
}
