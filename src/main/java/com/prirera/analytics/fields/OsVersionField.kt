/*
 * Holds the OS version string and returns it as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class OsVersionField(private val osVersion: String): AnalyticField {
    override val value: String
        get() = osVersion
}
