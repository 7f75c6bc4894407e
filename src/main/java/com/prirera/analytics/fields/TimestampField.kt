/*
 * Stamps an analytic with the moment its timestamp field was built, as a UTC ISO-8601 string. The
 * companion object is the field builder and appends a fresh instance on each call.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.events.Analytic
import com.prirera.analytics.interfaces.AnalyticField
import com.prirera.analytics.interfaces.IFieldBuilder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class TimestampField() : AnalyticField {

    companion object : IFieldBuilder {

        /**
         * Formats in UTC with a literal Z suffix, so 0 ms gives 1970-01-01T00:00:00.000Z.
         */
        private val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).also { it.timeZone = TimeZone.getTimeZone("UTC")}

        override fun addFields(analytic: Analytic) {
            analytic.fields.add(TimestampField())
        }
    }

    private val creationTime = System.currentTimeMillis()
    /**
     * Formatted once at construction, so value stays the same however late it is read.
     */
    private val timestamp: String = formatter.format(Date(creationTime))

    override val value: String
        get() = timestamp
}
