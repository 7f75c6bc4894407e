package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has accessed the content area of the section they have selected. */
class ContentAreaAnalytic: Analytic(AnalyticEvent.ContentAreaLandingPageAccessed)
