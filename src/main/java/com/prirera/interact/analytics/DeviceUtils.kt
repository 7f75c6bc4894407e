package com.prirera.interact.analytics

import com.jaredrummler.android.device.DeviceName

object DeviceUtils {

    /**
     * The device's market name, such as "Galaxy S8", or the model when no name is known.
     */
    fun getDeviceInfo(): String = DeviceName.getDeviceName()
}
