/*
 * Holds the application name string and returns it as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class AppNameField(private val appName: String): AnalyticField {
    override val value: String
        get() = appName
}
