package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has posted a comment . ref(user, section, homepage) */
class TimelinePostAnalytic: Analytic(AnalyticEvent.TimelinePosted)
