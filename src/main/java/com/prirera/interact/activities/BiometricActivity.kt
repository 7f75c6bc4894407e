/*
 * Keeps the user behind biometric or device-credential authentication and closes itself once
 * either succeeds. When the window attaches and the lock screen is secure, a BiometricPrompt is
 * shown, and success finishes the activity. The embedded BiometricViewImpl reports back through
 * the BiometricListener methods. onCancel falls back to the system credential screen, whose OK
 * result reaches onConfirm through onMAMActivityResult, and onConfirm finishes. Back presses are
 * ignored, so the back key cannot dismiss the screen.
 */
package com.prirera.interact.activities

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.biometric.BiometricPrompt
import com.prirera.channel4Moss.R
import com.prirera.interact.ServiceLocator
import com.prirera.interact.databinding.ActivityEmptyWithToolbarBinding
import com.prirera.interact.helpers.ImageHelper
import com.prirera.interact.helpers.PermissionsHelper
import com.prirera.interact.interfaces.ISharedPreferencesService
import com.prirera.interact.more.settings.biometric.BiometricHandler
import com.prirera.interact.more.settings.biometric.BiometricHelper
import com.prirera.interact.more.settings.biometric.BiometricViewImpl

class BiometricActivity : BaseMVPActivity(), BiometricHandler.BiometricListener {

    private var biometricListener: BiometricHandler.BiometricListener? = null
    /**
     * Tags the credential request started in onCancel so onMAMActivityResult can recognise its
     * result.
     */
    private val requestCode = 241
    private val sharedPreferences: ISharedPreferencesService = ServiceLocator.getInstance().require(
        ISharedPreferencesService::class.java)

    private val binding: ActivityEmptyWithToolbarBinding by lazy {
        ActivityEmptyWithToolbarBinding.inflate(layoutInflater)
    }

    private fun setUpBiometricView() {
        val biometricViewImpl = BiometricViewImpl(this, null)
        binding.rootLayout.addView(biometricViewImpl)
        biometricViewImpl.setBiometricListener(this)
    }

    private fun setBiometricListener(listener: BiometricHandler.BiometricListener) {
        this.biometricListener = listener
    }

    private fun showBiometricPrompt() {
        // Without the biometric permission a toast is shown and no prompt appears; this path
        // offers no further fallback.
        if (!PermissionsHelper.hasBiometricPermission(this)) {
            Toast.makeText(this, resources.getString(R.string.biometric_permission), Toast.LENGTH_SHORT ).show()
            return
        }

        // setConfirmationRequired(false) lets a passive biometric match succeed without an extra
        // confirming tap.
        val promptInfo: BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(resources.getString(R.string.authentication_required))
            .setSubtitle(resources.getString(R.string.biometric_instructions))
            .setConfirmationRequired(false)
            .setNegativeButtonText(resources.getString(R.string.dismiss))
            .build()

        // The executor hands every callback to runOnMainThread, which posts it to a Handler.
        val biometricPrompt: BiometricPrompt = BiometricPrompt(this, { runOnMainThread(it) },
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)

                    // Only these two codes produce a toast; any other error, such as the user
                    // pressing the negative button, ends the prompt with no action and leaves this
                    // screen open.
                    when (errorCode) {
                        BiometricPrompt.ERROR_HW_UNAVAILABLE -> {
                            Toast.makeText(
                                this@BiometricActivity,
                                resources.getString(R.string.device_support_biometric_authentication),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        BiometricPrompt.ERROR_NO_BIOMETRICS -> {
                            Toast.makeText(
                                this@BiometricActivity,
                                resources.getString(R.string.no_fingerprint_configured),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Called when a biometric was read but not recognised; the prompt stays open for
                // another try.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    Toast.makeText(this@BiometricActivity, R.string.authentication_failed, Toast.LENGTH_LONG).show()
                }


                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // Finishing is how success is reported; no result is set for the caller.
                    finish()
                }
            })

        biometricPrompt.authenticate(promptInfo)
    }

    private fun runOnMainThread(runnable: Runnable){
        // The no-argument Handler uses the looper of the calling thread, and the runnable is
        // posted to run later on that looper.
        val handler: android.os.Handler = Handler()
        handler.post(runnable)
    }

    /**
     * Without a secure lock screen this only shows a toast, and if KeyguardManager is unavailable
     * nothing happens at all.
     */
    override fun onCancel() {
        val keyguardMgr: KeyguardManager? = getSystemService(
            KEYGUARD_SERVICE
        )
                as KeyguardManager?
        if (keyguardMgr != null) {
            if (keyguardMgr.isKeyguardSecure) {
                BiometricHelper.setTouchIdHidden(true)
                // The system screen asks for the device PIN, pattern or password; its result comes
                // back to onMAMActivityResult under requestCode.
                val intent: Intent = keyguardMgr.createConfirmDeviceCredentialIntent(
                    getString(R.string.authentication_required),
                    getString(R.string.login_password)
                )
                startActivityForResult(intent, requestCode)
                return
            }
            Toast.makeText(this@BiometricActivity, R.string.no_security_setup, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onConfirm() {
        finish()
    }

    override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)

        // Cancelled credential entry, or results for other requests, leave the activity open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode)
            onConfirm()
    }

    @RequiresApi
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        setUpBiometricView()

        val appLogoUrl: String? = sharedPreferences.get("app_logo")
        ImageHelper.loadFromApiDomain(binding.toolbarLogo, appLogoUrl)

        // The toolbar stays hidden even though the logo is still loaded into it.
        binding.toolbar.visibility = View.GONE

        setBiometricListener(this)

    }

    override fun getViewBinding(): ActivityEmptyWithToolbarBinding {
        return binding
    }

    /**
     * Swallowing back keeps the user on this screen until authentication finishes it.
     */
    override fun onBackPressed() {
        // ignore
    }

    /**
     * The prompt starts here, once the window is attached; an insecure lock screen only gets a
     * toast asking to enable security.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val keyguardMgr: KeyguardManager? = getSystemService(
            KEYGUARD_SERVICE
        )
                as KeyguardManager?
        if (keyguardMgr != null) {
            if (!keyguardMgr.isKeyguardSecure) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.lockscreen_security_enable),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                showBiometricPrompt()
            }
        }
    }
}
