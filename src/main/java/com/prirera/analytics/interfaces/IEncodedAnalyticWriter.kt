/*
 * Consumer that takes one already encoded analytic per write call.
 */
package com.prirera.analytics.interfaces

import com.prirera.analytics.encoding.EncodedAnalytic

internal interface IEncodedAnalyticWriter {
    fun write(encoded: EncodedAnalytic)
}
