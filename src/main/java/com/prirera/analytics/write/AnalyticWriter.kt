package com.prirera.analytics.write

import com.prirera.analytics.encoding.EncodedAnalytic
import com.prirera.analytics.interfaces.IEncodedAnalyticWriter

/**
 * The analytic writer is a combination of several
 * analytic writers.  Each event is passed to every
 * writer in the order the writers were given.
 */
internal class AnalyticWriter(private vararg val writers: IEncodedAnalyticWriter) :
        IEncodedAnalyticWriter {
    override fun write(encodedAnalytic: EncodedAnalytic) {
        // Writers run one after another on the caller's thread, and an exception from one stops
        // the later writers from receiving this event.
        writers.forEach { it.write(encodedAnalytic) }
    }
}
