package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent
import com.prirera.analytics.fields.AnalyticEventField
import com.prirera.analytics.interfaces.AnalyticField

/**
 * An analytic event.
 *
 * This class cannot be constructed directly, instead create one
 * of their child classes. This will be either a provided class, or a
 * class that you create yourself
 * */
@Suppress("LeakingThis")
abstract class Analytic(event: AnalyticEvent) {
    /**
     * A set, so equal fields collapse into one and iteration order is not guaranteed.
     */
    internal val fields: HashSet<AnalyticField> = HashSet<AnalyticField>()
    init {
        fields.add(AnalyticEventField(event))
    }

    override fun toString(): String {
        // For example, LoginAnalytic gives "Login"; names without the suffix stay unchanged.
        return this::class.java.simpleName.removeSuffix("Analytic")
    }
}
