/*
 * Opens the biometric screen when asked: authenticate() gets the current activity from the context
 * service and starts a BiometricActivity only if one is not already in front, so repeated calls do
 * not stack copies.
 */
package com.prirera.interact.providers

import android.content.Context
import android.content.Intent
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.BiometricActivity
import com.prirera.interact.interfaces.IBiometricsProvider
import com.prirera.interact.interfaces.IContextService

class BiometricsProvider : IBiometricsProvider {


    override fun authenticate() {

        val contextService = ServiceLocator.getInstance().require(IContextService::class.java)

        val currentActivity = contextService.currentActivity

        if(currentActivity !is BiometricActivity) {
            val context = contextService.appContext
            val intent = Intent(context, BiometricActivity::class.java)
            // The application context is not an activity, so the new-task flag is needed to start
            // an activity from it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

}
