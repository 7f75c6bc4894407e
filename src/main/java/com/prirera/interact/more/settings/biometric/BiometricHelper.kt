/*
 * Reports whether the device can use biometric authentication and stores two boolean flags in
 * shared preferences. Availability is checked again on every call using the app context. The
 * enabled and hidden flags each read and write a fixed key and default to false when unset.
 */
package com.prirera.interact.more.settings.biometric

import androidx.biometric.BiometricManager
import com.prirera.interact.ServiceLocator
import com.prirera.interact.interfaces.IBiometricHelper
import com.prirera.interact.interfaces.IContextService
import com.prirera.interact.interfaces.ISharedPreferencesService

object BiometricHelper : IBiometricHelper {

    /**
     * Looked up once, when this object is first accessed, and reused by every flag method after
     * that.
     */
    private val preferences: ISharedPreferencesService =
        ServiceLocator.instance.require(ISharedPreferencesService::class.java)

    override fun isAvailable(): Boolean {
        val context = ServiceLocator.instance.require(IContextService::class.java).appContext
        val biometricManager = BiometricManager.from(context)

        // Any other status, such as no hardware or nothing enrolled, counts as unavailable.
        val result = biometricManager.canAuthenticate()
        return  result == BiometricManager.BIOMETRIC_SUCCESS
    }

    override fun isEnabled(): Boolean {
        return preferences.getBoolean("touch_id_auth", false)
    }

    override fun setEnabled(value: Boolean) {
        preferences.putBoolean("touch_id_auth", value)
    }

    fun isTouchIdHidden() : Boolean {
        return preferences.getBoolean("hide_touch_id", false)
    }

    fun setTouchIdHidden(value: Boolean) {
        preferences.putBoolean("hide_touch_id", value)
    }

}
