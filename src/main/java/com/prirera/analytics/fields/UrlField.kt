/*
 * Exposes a URL string, held in a late-initialized property, as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class UrlField: AnalyticField {

    private lateinit var url: String

    override val value: String
        get() = url
}
