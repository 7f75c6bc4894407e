/*
 * Exposes a RefType as the field value, narrowing the interface's Any type to RefType.
 */
package com.prirera.analytics.fields

import com.prirera.analytics.enums.RefType
import com.prirera.analytics.interfaces.AnalyticField

internal class RefTypeField(private val refType: RefType) : AnalyticField {
    override val value: RefType
        get() = refType
}
