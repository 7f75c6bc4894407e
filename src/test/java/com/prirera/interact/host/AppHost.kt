package com.prirera.interact.host

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.activities.SplashActivity
import com.prirera.interact.helpers.AppForegroundTracker
import com.prirera.interact.interfaces.IContextService
import com.squareup.otto.Bus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import stubs.server.TenantServer
import sun.misc.Unsafe
import java.io.File
import java.time.Duration

/**
 * The host's part, for the tests and the start: the tenant server stand-in, the app started from its
 * launcher activity as Android starts it, each activity the app starts created in turn, and the main
 * looper run while the app's background work completes.
 */
class AppHost {
    val server: TenantServer get() = sharedServer

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        synchronized(hosts) { hosts += this }
        // A device always has an ANDROID_ID; Robolectric's settings have none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a0e7b2d4c61")
        rebindHelpers()
    }

    /**
     * The app's helper objects keep the services they were first made with, as for the life of a
     * process; a later test in the same JVM starts a new app, so they take its services.
     */
    private fun rebindHelpers() {
        val locator = ServiceLocator.instance
        // Their fields are static and final, so they are written as the JVM holds them.
        val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
        for (name in listOf("EventHandler", "ImageHelper", "ViewHelper")) {
            for (f in Class.forName("com.prirera.interact.helpers.$name").declaredFields) {
                val service: Any = when (f.type) {
                    Bus::class.java -> locator.require(Bus::class.java)
                    IContextService::class.java -> locator.require(IContextService::class.java)
                    Context::class.java -> locator.require(IContextService::class.java).appContext
                    else -> continue
                }
                unsafe.putObject(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), service)
            }
        }
    }

    /** The newest activity that is not finishing. */
    val current: Activity
        get() = controllers.map { it.get() }.last { !it.isFinishing && !it.isDestroyed }

    /** Starts the app from its launcher activity and follows the activities it starts. */
    fun launch(): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        create(Robolectric.buildActivity(SplashActivity::class.java, intent))
        settle()
        return current
    }

    /**
     * Ends the app's process as the system does and starts it again from its launcher: what it
     * stored on the device (preferences, key store) stays, what it held in memory goes.
     */
    fun restart(): Activity {
        val app = RuntimeEnvironment.getApplication()
        ServiceLocator.instance.find<AppForegroundTracker>()?.let { app.unregisterActivityLifecycleCallbacks(it) }
        // The old activities go with their process; they end here, while their services still stand.
        for (c in controllers.asReversed()) {
            val lifecycle = (c.get() as LifecycleOwner).lifecycle
            if (lifecycle.currentState == Lifecycle.State.DESTROYED) continue
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) c.stop()
            c.destroy()
        }
        idle()
        controllers.clear()
        while (shadowOf(app).nextStartedActivity != null) Unit
        ServiceLocator::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        app.onCreate()
        return launch()
    }

    /** Runs the main looper and waits while the app starts activities, until it is quiet. */
    fun settle(quietMs: Long = 300, timeoutMs: Long = 15000): Activity {
        val end = System.currentTimeMillis() + timeoutMs
        // Quiet is counted on the app's clock, which moves on by 10 ms a round and at most as fast
        // as real time, so the app's own delays within quietMs have run too.
        var quietSince = SystemClock.uptimeMillis()
        while (System.currentTimeMillis() < end) {
            idle()
            uncover()
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            if (next != null) {
                start(next)
                quietSince = SystemClock.uptimeMillis()
            } else if (SystemClock.uptimeMillis() - quietSince > quietMs) {
                break
            } else {
                Thread.sleep(10)
            }
        }
        return current
    }

    /** Waits until [condition] holds, running the main looper and starting activities meanwhile. */
    fun waitFor(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; screen: ${current.javaClass.simpleName}" }
            idle()
            uncover()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { start(it) }
            Thread.sleep(10)
        }
        idle()
    }

    /** Waits until an activity of type [T] is in front. */
    inline fun <reified T : Activity> await(timeoutMs: Long = 30000): T {
        waitFor("${T::class.java.simpleName}", timeoutMs) { current is T }
        return current as T
    }

    /** Runs the main looper, letting the app's clock move on by [ms] as real time would. */
    fun idle(ms: Long = 10) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens [intent] as Android does for a link tapped in another app: the activity its filter names. */
    fun open(intent: Intent): Activity {
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0) ?: error("no activity for $intent")
        start(Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name))
        return settle()
    }

    /** The home button: every started activity of the app is paused and stopped. */
    fun toBackground() {
        for (c in controllers) {
            val state = (c.get() as LifecycleOwner).lifecycle.currentState
            if (state.isAtLeast(Lifecycle.State.RESUMED)) c.pause()
            if (state.isAtLeast(Lifecycle.State.STARTED)) c.stop()
        }
        idle()
    }

    /** The app brought back from the background: the activity in front restarts and resumes. */
    fun toForeground(): Activity {
        controllers.last { it.get() === current }.restart().resume()
        return settle()
    }

    /**
     * When the activities above it have finished, they go, and the one below comes back to the front
     * as Android brings it back: stopped while it was covered, then restarted and resumed. Not while
     * the app is starting another one in their place.
     */
    private fun uncover() {
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) return
        val gone = { c: ActivityController<out Activity> -> c.get().isFinishing || c.get().isDestroyed }
        if (controllers.size < 2 || !gone(controllers.last())) return
        while (controllers.size > 1 && gone(controllers.last())) controllers.removeAt(controllers.lastIndex).close()
        val c = controllers.last()
        val lifecycle = (c.get() as LifecycleOwner).lifecycle
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) c.stop()
        c.restart().resume()
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className ?: return
        // A singleTask activity already running gets the intent, and the activities above it go.
        val info = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0)
        val running = controllers.indexOfLast { it.get().javaClass.name == name && !it.get().isFinishing }
        if (running >= 0 && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            if (running == controllers.lastIndex) controllers[running].pause()
            while (controllers.lastIndex > running) controllers.removeAt(controllers.lastIndex).close()
            controllers[running].newIntent(intent).resume()
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        create(Robolectric.buildActivity(cls, intent))
    }


    private fun create(controller: ActivityController<out Activity>) {
        controllers.lastOrNull { !it.get().isFinishing && (it.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) }?.pause()
        controllers.add(controller)
        controller.setup()
    }

    fun <T : View> view(id: Int): T = current.findViewById<T>(id) ?: error("no view ${name(id)} on ${current.javaClass.simpleName}")

    fun type(id: Int, text: String) {
        view<EditText>(id).setText(text)
        idle()
    }

    fun click(id: Int) {
        check(view<View>(id).performClick()) { "${name(id)} took no click" }
        idle()
    }

    /** Types the tenant address and signs in on the local login screen, as a user does. */
    fun signIn(username: String = "ann.hughes", password: String = "Beacon-2024"): MainActivity {
        launch()
        waitFor("tenant address") { current.findViewById<View>(R.id.tenantEditText) != null }
        type(R.id.tenantEditText, server.host)
        click(R.id.btnNext)
        waitFor("login options") { current.findViewById<View>(R.id.loginoptions_localLogin) != null }
        click(R.id.loginoptions_localLogin)
        waitFor("local login") { current.findViewById<View>(R.id.usernameEditText) != null }
        type(R.id.usernameEditText, username)
        type(R.id.passwordEditText, password)
        click(R.id.localogin_btnNext)
        return await<MainActivity>()
    }

    /** The text a user sees on the current screen, one view a line. */
    fun screenText(root: View = current.window.decorView): String {
        val lines = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) lines += v.text.toString()
            else if (v is TextView && !v.hint.isNullOrBlank()) lines += "[${v.hint}]"
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return lines.joinToString("\n")
    }

    /** Draws the current screen into a PNG (needs Robolectric's native graphics mode). */
    fun screenshot(file: File, width: Int = 480, height: Int = 800) {
        val root = current.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun name(id: Int) = RuntimeEnvironment.getApplication().resources.getResourceEntryName(id)

    companion object {
        private val hosts = mutableListOf<AppHost>()

        /** Ends the activities a test left running, while its app's services still stand. */
        @JvmStatic
        fun closeAll() {
            val all = synchronized(hosts) { hosts.toList().also { hosts.clear() } }
            for (host in all) for (c in host.controllers.asReversed()) {
                if ((c.get() as LifecycleOwner).lifecycle.currentState != Lifecycle.State.DESTROYED) c.close()
            }
        }

        /** One server per JVM: it holds the tenant's state across the app's restarts. */
        val sharedServer: TenantServer by lazy { TenantServer.start() }
    }
}

/**
 * A device with no biometrics enrolled: the tenant forces biometric unlock on, which would otherwise
 * ask for it when the app comes back to the front or starts again.
 */
fun withoutBiometrics() = Shadow.extract<ShadowBiometricManager>(
    RuntimeEnvironment.getApplication().getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)

/** The view [id] under this one; a missing view names itself. */
fun <T : View> View.find(id: Int): T = findViewById(id) ?: error("no view ${resources.getResourceEntryName(id)}")
