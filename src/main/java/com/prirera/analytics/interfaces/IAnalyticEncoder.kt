/*
 * Sink that records one named property and its value per put call.
 */
package com.prirera.analytics.interfaces

internal interface IAnalyticEncoder {
    fun put(property: String, value: Any)
}
