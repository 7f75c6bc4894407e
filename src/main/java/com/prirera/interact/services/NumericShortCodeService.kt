package com.prirera.interact.services

import android.content.pm.PackageManager
import bolts.Task
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.AssetsHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.INumericShortCodeService
import com.prirera.interact.models.ShortCodeLookup
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * A short code is an input made of digits only. It is looked up at the host named by the manifest
 * meta-data "shortCodeUrl" (read as TenantInformationService reads "tenantUrl"), which answers a
 * ShortCodeLookup. Without that host a lookup answers "not found", and the tenant screen falls back
 * to asking for the address.
 */
class NumericShortCodeService : INumericShortCodeService {

    companion object {
        private const val SHORT_CODE_URL_KEY = "shortCodeUrl"
    }

    override fun isShortCode(input: String): Boolean {
        return input.isNotEmpty() && input.all { it in '0'..'9' }
    }

    override fun lookupShortCode(shortCode: String): Task<ShortCodeLookup> {
        val lookupUrl = readManifestShortCodeUrl() ?: return Task.forResult(ShortCodeLookup().also { it.code = shortCode })

        // A failed request faults the task; an answer that is not a lookup counts as not found.
        return Task.callInBackground {
            val request = Request.Builder().url("https://$lookupUrl/api/shortcode/$shortCode").build()
            OkHttpClient().newCall(request).execute().use { response ->
                AssetsHelper.fromJson<ShortCodeLookup>(response.body?.string(), ShortCodeLookup::class.java)
                        ?: ShortCodeLookup().also { it.code = shortCode }
            }
        }
    }

    private fun readManifestShortCodeUrl(): String? {
        val appContext = ServiceLocator.getInstance().find(IContextService::class.java)?.appContext ?: return null

        return try {
            val applicationInfo = MAMPackageManagement.getApplicationInfo(appContext.packageManager, appContext.packageName, PackageManager.GET_META_DATA)
            (applicationInfo.metaData?.get(SHORT_CODE_URL_KEY) as String?)?.takeIf { it.isNotEmpty() }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }
}
