/*
 * Encodes each event with a new encoder from a factory built around the given field encoder, then
 * passes the result to the writer. It adds no fields of its own.
 */
package com.prirera.analytics

import com.prirera.analytics.encoding.AnalyticEncoder
import com.prirera.analytics.events.Analytic
import com.prirera.analytics.interfaces.IAnalyticFieldEncoder
import com.prirera.analytics.interfaces.IAnalyticsLogger
import com.prirera.analytics.interfaces.IEncodedAnalyticWriter

internal class AnalyticsLogger (
    fieldEncoder: IAnalyticFieldEncoder,
    private val writer: IEncodedAnalyticWriter
): IAnalyticsLogger {
    private val encoderFactory = AnalyticEncoder.AnalyticEncoderFactory(fieldEncoder)

    override fun log(analytic: Analytic) {
        val encodedAnalytic = encoderFactory.create().encode(analytic)
        writer.write(encodedAnalytic)
    }
}
