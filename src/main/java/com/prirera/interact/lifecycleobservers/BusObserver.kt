/*
 * Lifecycle observer that takes the Otto Bus from the ServiceLocator when constructed. It
 * registers itself on resume and unregisters on pause, so subclass subscribers receive events only
 * while the owner is resumed.
 */
package com.prirera.interact.lifecycleobservers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.prirera.interact.ServiceLocator
import com.squareup.otto.Bus

abstract class BusObserver protected constructor() : LifecycleObserver {

    private val bus: Bus = ServiceLocator.getInstance().require(Bus::class.java)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun connectListener() {
        bus.register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun disconnectListener() {
        bus.unregister(this)
    }


}
