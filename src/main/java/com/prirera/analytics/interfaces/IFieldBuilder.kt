/*
 * Builder that appends its fields to an Analytic; the TimestampField companion implements it.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.events.Analytic

internal interface IFieldBuilder {
    fun addFields(analytic: Analytic)
}
