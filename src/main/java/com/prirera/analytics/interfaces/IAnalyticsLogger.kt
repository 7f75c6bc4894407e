/*
 * Entry point that takes one assembled Analytic to be logged.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.events.Analytic

internal interface IAnalyticsLogger {
    fun log(analytic: Analytic)
}
