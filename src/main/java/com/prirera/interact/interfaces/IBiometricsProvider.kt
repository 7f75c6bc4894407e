/*
 * Starts biometric authentication through a single method with no return value.
 */
package com.prirera.interact.interfaces

interface IBiometricsProvider {

    fun authenticate()
}
