package com.prirera.interact.helpers

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.prirera.interact.InteractApplication
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IBiometricHelper
import com.prirera.interact.interfaces.IBiometricsProvider
import com.prirera.interact.more.settings.biometric.BiometricHelper

/**
 * Tracks whether the app is in the foreground. When the app comes back from the background,
 * biometric unlock is asked for, unless the app itself sent the user away (touch ID hidden).
 */
class AppForegroundTracker : Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0
    private var wasInBackground = false

    /**
     * Asks for biometric unlock when it is available and enabled.
     */
    fun handleBiometrics() {
        val biometricHelper = ServiceLocator.instance.require(IBiometricHelper::class.java)
        if (biometricHelper.isAvailable() && biometricHelper.isEnabled()) {
            ServiceLocator.instance.require(IBiometricsProvider::class.java).authenticate()
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        if (startedActivities == 1) {
            InteractApplication.foreground = true
            if (wasInBackground) {
                wasInBackground = false
                // The hidden flag covers one return only, from a screen this app opened.
                if (BiometricHelper.isTouchIdHidden()) {
                    BiometricHelper.setTouchIdHidden(false)
                } else {
                    handleBiometrics()
                }
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            InteractApplication.foreground = false
            wasInBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
