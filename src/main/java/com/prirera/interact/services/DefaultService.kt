/*
 * Reads the "domain" value from the app's managed configuration. A key is returned only when the
 * manifest declares it as a restriction and the currently applied application restrictions hold a
 * value for it. Otherwise the result is null. The RestrictionsManager system service is fetched on
 * first use and kept for later calls.
 */
package com.prirera.interact.services

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.IDefaultService
import java.util.Objects

class DefaultService: IDefaultService {
    private val context: Context = ServiceLocator.instance.require<IContextService>().appContext
    private var restrictionsManager: RestrictionsManager? = null

    override val defaultValue: String?
        get() {
            return getManifestRestriction("domain")
        }

    private fun getManifestRestriction(key: String): String? {
        val appRestrictions = getRestrictionsManager().getManifestRestrictions(context.packageName)

        if (appRestrictions != null) {
            val correctKeys = appRestrictions.filter { it.key == key }
            // Both checks are needed: a key declared in the manifest but not set by the
            // administrator still gives null.
            if (correctKeys.isNotEmpty() && getApplicationRestrictions().containsKey(key)) {
                return getApplicationRestrictions().getString(key)
            }
        }

        return null
    }

    fun getRestrictionsManager(): RestrictionsManager {
        if (restrictionsManager == null) {
            // requireNonNull throws a NullPointerException with this message when the system
            // service is unavailable.
            restrictionsManager = Objects.requireNonNull<Any>(context.getSystemService(Context.RESTRICTIONS_SERVICE), "null cannot be cast to non-null type android.content.RestrictionsManager") as RestrictionsManager
        }
        return restrictionsManager!!
    }

    private fun getApplicationRestrictions(): Bundle {
        return getRestrictionsManager().applicationRestrictions
    }
}
