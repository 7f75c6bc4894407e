/*
 * Carries out the splash view's single action on an Android activity: it starts the main activity,
 * then finishes the splash activity so that Back does not return to it.
 */
package com.prirera.interact.splash

import android.content.Intent
import androidx.core.content.ContextCompat
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.SplashActivity

class SplashViewImpl(private val activity: SplashActivity): SplashView {
    override fun openMain() {
        val intent = Intent(activity, MainActivity::class.java)
        ContextCompat.startActivity(activity, intent, null)
        activity.finish()
    }
}
