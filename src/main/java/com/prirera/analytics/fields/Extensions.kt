/*
 * Lets any analytic field hand itself to a visitor, which decides how to process it.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.interfaces.AnalyticField
import com.prirera.analytics.interfaces.AnalyticFieldVisitor

internal fun AnalyticField.accept(analytic: AnalyticFieldVisitor) {
    analytic.visit(this)
}
