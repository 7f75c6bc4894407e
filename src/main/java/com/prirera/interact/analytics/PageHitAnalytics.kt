package com.prirera.interact.analytics

import android.util.Log

object PageHitAnalytics {

    /**
     * Records that the user opened the named page.
     */
    fun trackPageHit(userId: String, pageName: String) {
        Log.i("PageHit", "$pageName by $userId")
    }
}
