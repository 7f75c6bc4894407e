/*
 * A custom LinearLayout that inflates the biometric layout into itself and sends its two button
 * clicks to a listener set by the caller. The confirm path notifies the listener and then clears
 * the authentication session. The cancel path only notifies the listener. Clicks that happen
 * before setBiometricListener is called reach no listener, but confirming still clears the
 * session.
 */
package com.prirera.interact.more.settings.biometric

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityBiometricBinding
import com.prirera.interact.interfaces.IAuthenticationService
import com.prirera.interact.more.settings.biometric.BiometricHandler.BiometricListener
import com.prirera.interact.mvp.MvpView

class BiometricViewImpl constructor(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs), MvpView {

    private var listener: BiometricListener? = null

    /**
     * Inflated and attached to this layout on first access, which happens in init through
     * bindClickListeners.
     */
    private val binding: ActivityBiometricBinding by lazy {
        ActivityBiometricBinding.inflate(
            LayoutInflater.from(context), this, true)
    }

    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // This button, whatever its id suggests, drives the confirm path, and the passcode button
        // drives cancel.
        binding.logOutButton.setOnClickListener { onConfirmClick(it) }
        binding.usePasscodeButton.setOnClickListener { onCancelClick(it) }
    }

    private fun onConfirmClick(view: View) {
        listener?.onConfirm()

        // Confirming logs the user out of the current session
        val authService = ServiceLocator.instance.require(IAuthenticationService::class.java)
        authService.clearSession()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    /**
     * Replaces any earlier listener, because only one is held at a time.
     */
    fun setBiometricListener(biometricListener: BiometricListener) {
        this.listener = biometricListener
    }
}
