/*
 * Exposes an AnalyticEvent as a field, and the overridden value narrows its type from Any to
 * AnalyticEvent.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.enums.AnalyticEvent
import com.prirera.analytics.interfaces.AnalyticField

internal class AnalyticEventField(private val event: AnalyticEvent) : AnalyticField {
    override val value: AnalyticEvent
        get() = event
}
