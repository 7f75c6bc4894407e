package com.prirera.analytics.encoding

import com.prirera.analytics.interfaces.AnalyticField
import com.prirera.analytics.interfaces.IAnalyticEncoder
import com.prirera.analytics.interfaces.IAnalyticFieldEncoder

/// Maps an analytic field to a key value pair for storage
@Suppress("MemberVisibilityCanBePrivate")
internal open class BaseAnalyticFieldEncoder: IAnalyticFieldEncoder {
    override fun encodeField(field: AnalyticField, encoder: IAnalyticEncoder) {
        // Fields whose class has no simple name, such as anonymous objects, are skipped; two
        // fields of one class share a key, so the later one overwrites.
        val key: String = field::class.simpleName ?: return
        val value: Any = field.value

        encoder.put(key, value)
    }
}
