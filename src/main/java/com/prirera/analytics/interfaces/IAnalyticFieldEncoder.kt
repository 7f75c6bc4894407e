/*
 * Encodes one analytic field by passing its data to the supplied IAnalyticEncoder.
 */
package com.prirera.analytics.interfaces

internal interface IAnalyticFieldEncoder {
    fun encodeField(field: AnalyticField, encoder: IAnalyticEncoder)
}
