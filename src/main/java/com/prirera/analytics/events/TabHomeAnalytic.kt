package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has opened HomeTab */
class TabHomeAnalytic: Analytic(AnalyticEvent.HomeTabOpened)
