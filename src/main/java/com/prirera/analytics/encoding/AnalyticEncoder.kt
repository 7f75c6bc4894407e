/*
 * Turns an Analytic event into a flat key-value map. encode passes this object as the visitor to
 * each field's accept. visit forwards the field to the injected field encoder, which writes
 * entries back through put. Instances come only from the nested factory.
 */
package com.prirera.analytics.encoding

import com.prirera.analytics.events.Analytic
import com.prirera.analytics.fields.accept
import com.prirera.analytics.interfaces.AnalyticField
import com.prirera.analytics.interfaces.AnalyticFieldVisitor
import com.prirera.analytics.interfaces.IAnalyticEncoder
import com.prirera.analytics.interfaces.IAnalyticFieldEncoder

internal class AnalyticEncoder private constructor(
    private val fieldEncoder: IAnalyticFieldEncoder
): AnalyticFieldVisitor, IAnalyticEncoder {
    /**
     * This map is never cleared, so a second encode call on the same instance adds to this map and
     * returns it again.
     */
    private val encodedAnalytic = EncodedAnalytic()

    override fun visit(field: AnalyticField) {
        fieldEncoder.encodeField(field, this)
    }

    override fun put(key: String, value: Any) {
        encodedAnalytic[key] = value
    }

    fun encode(event: Analytic): EncodedAnalytic {
        for (field in event.fields) {
            field.accept(this)
        }

        return encodedAnalytic
    }

    class AnalyticEncoderFactory(private val fieldEncoder: IAnalyticFieldEncoder) {
        fun create(): AnalyticEncoder {
            return AnalyticEncoder(fieldEncoder)
        }
    }
}
