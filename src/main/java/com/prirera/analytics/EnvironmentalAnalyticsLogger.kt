/*
 * Decorates another logger. Each event is first reported to the optional system logger, then
 * passed to every field builder in the order they were added, then handed to the wrapped logger
 * with the new fields.
 */
package com.prirera.analytics

import com.prirera.analytics.events.Analytic
import com.prirera.analytics.interfaces.IAnalyticsLogger
import com.prirera.analytics.interfaces.IAnalyticsSystemLogger
import com.prirera.analytics.interfaces.IFieldBuilder

internal class EnvironmentalAnalyticsLogger(private val decorated: IAnalyticsLogger): IAnalyticsLogger {
    private val fieldBuilders = mutableListOf<IFieldBuilder>()
    var systemLogger: IAnalyticsSystemLogger? = null
    override fun log(analytic: Analytic) {
        systemLogger?.logMessage("Preparing event $analytic")
        for (fieldBuilder in fieldBuilders) {
            fieldBuilder.addFields(analytic)
        }
        decorated.log(analytic)
    }

    fun addFieldBuilder(fieldBuilder: IFieldBuilder) {
        fieldBuilders.add(fieldBuilder)
    }
}
