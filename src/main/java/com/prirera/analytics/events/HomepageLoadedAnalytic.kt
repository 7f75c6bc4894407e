package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent
import com.prirera.analytics.fields.RefIdField

/** Authenticated event indicating a homepage has been loaded */
class HomepageLoadedAnalytic(id: String): Analytic(AnalyticEvent.HomepageLoad) {
    /**
     * Runs after the base init, so the event field is already present.
     */
    init {
        fields.add(RefIdField(id))
    }
}
