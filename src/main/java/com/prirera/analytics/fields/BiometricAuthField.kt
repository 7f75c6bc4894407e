/*
 * Reports a Boolean flag as the field value, exactly as it was constructed.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class BiometricAuthField(private val enabled: Boolean) : AnalyticField {
    override val value: Boolean
        get() = enabled
}
