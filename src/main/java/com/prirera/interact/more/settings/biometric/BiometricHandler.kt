/*
 * Holds only a nested callback interface with confirm and cancel hooks for biometric views.
 */
package com.prirera.interact.more.settings.biometric

class BiometricHandler {

    interface BiometricListener {

        fun onConfirm()

        fun onCancel()
    }
}
