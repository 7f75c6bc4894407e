/*
 * Carries an integer user id and returns it as an Int field value.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField

internal class UserIdField(private val userId: Int): AnalyticField {
    override val value: Int
        get() = userId
}
