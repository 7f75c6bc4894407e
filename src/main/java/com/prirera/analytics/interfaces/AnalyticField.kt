/*
 * Common contract for analytic fields: one read-only value of any type.
 */
package com.prirera.analytics.interfaces

internal interface AnalyticField {
    val value: Any
}
