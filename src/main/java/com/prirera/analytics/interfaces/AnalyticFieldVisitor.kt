/*
 * Callback that receives one analytic field per call, invoked by the accept extension.
 */
package com.prirera.analytics.interfaces

internal interface AnalyticFieldVisitor {
    fun visit(field: AnalyticField)
}
