/*
 * Holds the app version string it was given and returns it as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class AppVersionField(private val appVersion: String): AnalyticField {
    override val value: String
        get() = appVersion
}
