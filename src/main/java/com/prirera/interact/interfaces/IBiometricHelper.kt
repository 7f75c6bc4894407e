/*
 * Reads and sets whether biometrics are enabled, and reports their availability.
 */
package com.prirera.interact.interfaces

interface IBiometricHelper {
    fun isEnabled(): Boolean
    fun setEnabled(yes: Boolean)
    fun isAvailable(): Boolean
}
