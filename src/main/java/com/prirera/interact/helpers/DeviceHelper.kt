/*
 * Reads facts about the device and the app from the application context, which it gets through the
 * service locator: the formatted app version, a user-agent string, network presence, tablet layout
 * and right-to-left direction. Package lookups go through the Intune MAM package-management
 * wrapper, and each falls back to a default when the package is not found. isRecoverableError
 * combines network presence, tenant state and the exception type to classify a failure.
 */
package com.prirera.interact.helpers

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.TextUtils
import android.view.View
import androidx.core.content.pm.PackageInfoCompat
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.exceptions.BadTenantException
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ITenantInformationService
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import java.io.IOException
import java.util.Locale

object DeviceHelper {
    /**
     * Formats versionName and the long version code through a string resource. If the package is
     * not found, it returns the unknown-version string instead.
     */
    val appVersion: String
        get() {
            val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)
            val context: Context = contextService.appContext
            val packageManager: PackageManager = context.packageManager

            var appVersionName = ""
            try {
                val packageInfo: PackageInfo = MAMPackageManagement.getPackageInfo(packageManager, context.packageName, 0)
                val versionName: String? = packageInfo.versionName
                val versionCode: Long = PackageInfoCompat.getLongVersionCode(packageInfo)
                appVersionName = context.getString(
                    R.string.app_version_format,
                    versionName,
                    versionCode
                )
            } catch (ignored: NameNotFoundException) {
                appVersionName = context.getString(R.string.app_version_unknown)
            }

            return appVersionName
        }

    val userAgent: String
        get() {
            val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)
            val context = contextService.appContext
            val packageManager = context.packageManager

            var userAgent = "Interact-Android"
            try {
                val packageInfo = MAMPackageManagement.getPackageInfo(packageManager, context.packageName, 0)
                val versionName = packageInfo.versionName
                // For a versionName of 3.2, this gives "Interact-Android/3.2". If the lookup
                // fails, the bare prefix is returned.
                userAgent = "$userAgent/$versionName"
            } catch (ignored: NameNotFoundException) {
            }

            return userAgent
        }

    fun isNetworkAvailable(): Boolean {
        val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)
        val context = contextService.appContext
        val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connMgr.activeNetwork
        val capabilities = connMgr.getNetworkCapabilities(network)

        // Only Wi-Fi and cellular count as available. No active network gives null capabilities
        // and therefore false, and other transports such as Ethernet also give false.
        return capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    }

    fun isRecoverableError(ex: Exception?): Boolean {
        val tenantService: ITenantInformationService = ServiceLocator.getInstance().require(ITenantInformationService::class.java)

        // True only when the network is up, a preset tenant URL and a tenant both exist, and the
        // exception is a BadTenantException or an IOException. A null exception is never
        // recoverable.
        return isNetworkAvailable() && tenantService.hasPresetTenantUrl() && tenantService.hasTenant() && (ex is BadTenantException || ex is IOException)
    }

    val isRtl: Boolean
        get() = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    val isTablet: Boolean
        get() {
            val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)
            // Read from a boolean resource, so the value follows the resource qualifiers chosen
            // for the device.
            return contextService.appContext.resources.getBoolean(R.bool.isTablet)
        }
}
