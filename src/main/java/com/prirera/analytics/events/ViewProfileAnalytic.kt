package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user viewed someone else's profile */
class ViewProfileAnalytic: Analytic(AnalyticEvent.ProfileView)
