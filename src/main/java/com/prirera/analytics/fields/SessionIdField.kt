/*
 * Holds a session id string and returns it as the field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class SessionIdField(private val sessionId: String): AnalyticField {
    override val value: String
        get() = sessionId
}
