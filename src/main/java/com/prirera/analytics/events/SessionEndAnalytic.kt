package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Anonymous marker event to indicate the end of a session */
class SessionEndAnalytic: Analytic(AnalyticEvent.SessionEnd)
