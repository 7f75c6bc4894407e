package com.prirera.analytics.events

import com.prirera.analytics.enums.AnalyticEvent

/** Authenticated event indicating biometric auth was enabled */
class BiometricEnabledAnalytic: Analytic(AnalyticEvent.BiometricEnabled)
