package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user opened a webview page */
class WebviewOpenAnalytic: Analytic(AnalyticEvent.WebviewOpened)
