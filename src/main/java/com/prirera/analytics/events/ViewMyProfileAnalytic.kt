package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user viewed own profile: Start ->  View  -> End :: */
class ViewMyProfileAnalytic: Analytic(AnalyticEvent.MyProfile)
