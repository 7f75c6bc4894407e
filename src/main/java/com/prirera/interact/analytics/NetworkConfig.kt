package com.prirera.interact.analytics

import android.util.Log
import com.prirera.analytics.NetworkConfiguration
import com.prirera.analytics.encoding.EncodedAnalytic
import com.prirera.analytics.interfaces.IAnalyticsNetworkConfig
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.interfaces.ITenantInformationService

/**
 * Events go to the tenant's API domain with its tenant guid and the current access token. Before
 * tenant info and a token exist the configuration is blank, so the writer drops the event.
 */
internal class NetworkConfig : IAnalyticsNetworkConfig {

    override val networkConfig: NetworkConfiguration
        get() {
            val tenantInfo = ServiceLocator.instance.require(ITenantInformationService::class.java).getTenantInfo()
            val token = ServiceLocator.instance.require(IAuthenticationService::class.java).getToken()
            val url = if (tenantInfo?.apiDomain.isNullOrBlank()) "" else "https://${tenantInfo!!.apiDomain}/api/analytics"
            return NetworkConfiguration(url, tenantInfo?.tenantGuid.orEmpty(), token.orEmpty())
        }

    override fun send(analytic: EncodedAnalytic) {
        Log.d("Analytics", analytic.toString())
    }
}
