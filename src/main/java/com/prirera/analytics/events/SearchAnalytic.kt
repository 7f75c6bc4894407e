package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has searched within their SearchTab */
class SearchAnalytic: Analytic(AnalyticEvent.SearchSuccess)
