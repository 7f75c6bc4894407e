/*
 * Holds a reference id string and returns it as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class RefIdField(private val refId: String): AnalyticField {
    override val value: String
        get() = refId
}
