package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has opened TimelineTab */
class TabTimelineAnalytic: Analytic(AnalyticEvent.TimelineTabOpened)
