package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating a user opened a menu item */
class MenuItemAnalytic: Analytic(AnalyticEvent.MenuClick)
