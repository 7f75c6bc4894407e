/*
 * Common base for the app's activities. On create it may lock phones to portrait and sets the
 * content view from a subclass's binding. On every start it records itself as the current activity
 * in the IContextService bound in ServiceLocator.
 */
package com.prirera.interact.activities

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity
import com.prirera.interact.ServiceLocator
import com.prirera.interact.helpers.DeviceHelper
import com.prirera.interact.helpers.KeyboardHelper
import com.prirera.interact.interfaces.IContextService

abstract class BaseActivity: MAMAppCompatActivity() {

    private var started: Boolean = false
    private var resumed: Boolean = false

    private val lockPortrait: Boolean = true

    /**
     * Returns true unless a subclass overrides it; tablets are never locked regardless.
     */
    open fun shouldLockPortrait(): Boolean {
        return lockPortrait
    }

    fun hideKeyboard() {
        KeyboardHelper.hide(this)
    }

    open fun getViewBinding(): ViewBinding? {
        return null
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        // lock to portrait mode when on phone
        if (shouldLockPortrait() &&
            !DeviceHelper.isTablet) {

            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Subclasses that return a binding get it set as content here, before their own
        // onMAMCreate code continues after the super call.
        getViewBinding()?.let {
            setContentView(it.root)
        }
    }

    override fun onMAMPause() {
        super.onMAMPause()
        resumed = false
    }

    override fun onMAMResume() {
        super.onMAMResume()
        resumed = true
    }

    override fun onStart() {
        super.onStart()

        started = true
        // Runs on each onStart, so the activity started most recently is the one stored; require
        // throws if IContextService is not bound.
        ServiceLocator.getInstance().require(IContextService::class.java).currentActivity = this
    }

    override fun onStop() {
        super.onStop()

        started = false
    }

}
