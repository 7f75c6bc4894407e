/*
 * Reports analytics session starts and ends to one observer, and supplies runtime details about
 * the app and device. Process-wide ON_STOP schedules a session end 30 seconds later on the main
 * thread. ON_START cancels that pending end, and it starts a new session only if the previous one
 * actually ended, so brief trips to the background keep one session. A SessionTransitionEvent from
 * the bus starts or ends a session at once.
 */
package com.prirera.interact.analytics

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.prirera.analytics.RuntimeInfo
import com.prirera.analytics.interfaces.IAnalyticSessionState
import com.prirera.analytics.interfaces.SessionStateObserver
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.events.SessionTransitionEvent
import com.prirera.interact.helpers.ThreadHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.more.settings.biometric.BiometricHelper
import com.jaredrummler.android.device.DeviceName
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

@Suppress("DEPRECATION")
class SessionStateController : IAnalyticSessionState, LifecycleObserver {

    private val appName: String
    private val versionName: String

    /**
     * Keeps the value of the DeviceName
     */
    private var deviceName: String? = null

    private var observer: SessionStateObserver? = null
    /**
     * Guards against reporting a second start while a session is already running; only the delayed
     * runnable and an ending bus event set it back to false.
     */
    private var inForeground: Boolean = false

    /**
     * The same instance is posted and removed, which is what lets removeCallbacks in
     * onAppForegrounded cancel a pending end.
     */
    private val sessionEndRunnable = Runnable {
        inForeground = false
        observer?.onSessionEnd()
    }

    init {
        // Observes the whole process lifecycle, so switching between activities does not fire
        // stop/start.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        val context: Context = contextService.appContext
        this.appName = context.getString(R.string.app_name)
        this.versionName = readVersionName()

        // The market-name lookup runs off the calling thread; until it finishes deviceName stays
        // null and runtimeInfo falls back to DeviceName.getDeviceName().
        ThreadHelper.runInBackground { deviceName = DeviceName.getDeviceInfo(context).marketName }
        // Registration is what routes SessionTransitionEvent posts to onSessionTransition.
        bus.register(this)
    }

    private fun readVersionName(): String {
        val packageManager = contextService.appContext.packageManager

        try {
            return MAMPackageManagement.getPackageInfo(packageManager, contextService.appContext.packageName, 0).versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            // A missing package yields the literal version "Unknown" rather than failing
            // construction.
            return "Unknown"
        }
    }

    override val runtimeInfo: RuntimeInfo
        get() {
            // Biometrics count as enabled only when the device supports them and the user has
            // turned them on.
            val biometricEnabled = BiometricHelper.isAvailable() && BiometricHelper.isEnabled()
            return RuntimeInfo(versionName, Build.VERSION.RELEASE, deviceName ?: DeviceName.getDeviceName(), appName, biometricEnabled)
        }

    override fun addObserver(observer: SessionStateObserver) {
        // Replaces any earlier observer; only the latest one is notified.
        this.observer = observer
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
        // Delay is in milliseconds: stopping at 0 s and starting at 20 s cancels the end, but
        // starting at 40 s finds inForeground false and reports a new session.
        mainHandler.postDelayed(sessionEndRunnable, 30000)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        mainHandler.removeCallbacks(sessionEndRunnable)

        if (!inForeground) {
            inForeground = true
            observer?.onSessionStart()
        }
    }

    @Subscribe
    fun onSessionTransition(event: SessionTransitionEvent) {
        if (event.isStarting) {
            inForeground = true
            observer?.onSessionStart()
        } else {
            inForeground = false
            observer?.onSessionEnd()
        }
    }

    companion object {
        /**
         * Companion values are resolved when the class is first used, so ServiceLocator must
         * already hold IContextService and Bus by then.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
        private val contextService: IContextService = ServiceLocator.getInstance().require(IContextService::class.java)
        private val bus: Bus = ServiceLocator.getInstance().require(Bus::class.java)
    }
}
