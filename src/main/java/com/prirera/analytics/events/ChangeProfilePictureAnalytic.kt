package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has clicked on change profile picture */
class ChangeProfilePictureAnalytic: Analytic(AnalyticEvent.ChangeProfilePictureClick)
