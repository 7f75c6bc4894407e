package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating user has successfully saved a change profile picture request */
class SaveProfilePictureAnalytic: Analytic(AnalyticEvent.ProfilePictureSaved)
