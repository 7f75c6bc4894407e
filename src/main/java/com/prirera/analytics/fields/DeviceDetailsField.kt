/*
 * Holds a device-details string and returns it unchanged as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class DeviceDetailsField(private val deviceDetails: String): AnalyticField {
    override val value: String
        get() = deviceDetails
}
