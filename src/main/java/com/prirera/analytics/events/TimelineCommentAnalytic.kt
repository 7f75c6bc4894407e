package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has commented a comment . ref(user, section, homepage) */
class TimelineCommentAnalytic: Analytic(AnalyticEvent.TimelineCommented)
