package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user closed a webview page */
class WebviewReturnAnalytic: Analytic(AnalyticEvent.WebviewReturned)
