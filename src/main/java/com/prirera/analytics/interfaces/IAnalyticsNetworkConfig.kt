/*
 * Pairs a network configuration with sending an analytic that is already encoded, so callers hand
 * over an EncodedAnalytic, not raw fields.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.NetworkConfiguration
import com.prirera.analytics.encoding.EncodedAnalytic

internal interface IAnalyticsNetworkConfig {
    val networkConfig: NetworkConfiguration
    fun send(analytic: EncodedAnalytic)
}
