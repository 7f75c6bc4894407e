/*
 * Wraps a free-form information string as an analytic field value and returns it unchanged.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class AdditionalField(private val additionalInfo: String) : AnalyticField {
    override val value: String
        get() = additionalInfo
}
