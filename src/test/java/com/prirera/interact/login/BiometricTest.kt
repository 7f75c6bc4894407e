/*
 * Drives the biometric lock against a device set up with a fingerprint, a screen lock and the
 * biometric permission. Each test signs in, confirms the tenant forces the biometric switch on,
 * then sends the app to the background and back so the lock screen and its prompt appear. The
 * tests cover a fingerprint unlock, the screen lock fallback, logging out, and a back press or
 * failed fingerprint that must not unlock.
 */
package com.prirera.interact.login

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.widget.CompoundButton
import com.prirera.channel4Moss.R
import com.prirera.interact.activities.BiometricActivity
import com.prirera.interact.activities.LoginOptionsActivity
import com.prirera.interact.activities.MainActivity
import com.prirera.interact.host.AppHost
import com.prirera.interact.host.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class BiometricTest {
    private val host = AppHost()

    /** A device with a fingerprint enrolled and a screen lock. */
    @Before
    fun device() {
        val app = RuntimeEnvironment.getApplication()
        // The biometric manager reports that it can authenticate, so the app offers the
        // fingerprint.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java)).setCanAuthenticate(true)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply {
            // A secure keyguard makes the device's screen lock available as the fallback.
            setIsKeyguardSecure(true)
            setIsDeviceSecure(true)
        }
        shadowOf(app).grantPermissions(Manifest.permission.USE_BIOMETRIC)
    }

    /** Signs in, sees the switch in the More drawer, and comes back to the app after a break. */
    private fun unlockScreen(): BiometricActivity {
        val main = host.signIn()
        // Opening the More menu through the activity's shadow shows the drawer with the switch;
        // idling lets it bind.
        shadowOf(main).clickMenuItem(R.id.menu_action_more)
        host.idle()
        val switch = host.view<CompoundButton>(R.id.biometric_id_switch)
        // The tenant's mobile settings require biometric ID: the switch is on and locked.
        host.waitFor("the tenant's biometric setting") { switch.isChecked }
        // The switch is disabled, so the user cannot turn off the setting the tenant imposes.
        assertFalse(switch.isEnabled)
        host.toBackground()
        // Coming back to the front is what brings up the lock screen.
        host.toForeground()
        val screen = host.await<BiometricActivity>()
        // The lock screen is in front before its prompt is shown, so the prompt is awaited
        // separately.
        host.waitFor("the biometric prompt") { ShadowBiometricPrompt.getCurrentPrompt() != null }
        return screen
    }

    @Test
    fun afterABreakTheFingerprintUnlocksTheApp() {
        unlockScreen()
        // The server records a BiometricEnabled analytics event for `_PersonId` 1.
        assertTrue(host.server.analyticsEvents().any { it["AnalyticEventField"] == "BiometricEnabled" && it["_PersonId"] == 1 })
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        host.waitFor("the main screen") { host.current is MainActivity }
    }

    @Test
    fun theScreenLockIsTheFallback() {
        val screen = unlockScreen()
        host.click(R.id.btn_use_passcode)
        // The passcode button starts the system's credential confirmation for a result. The test
        // takes that request from the shadow and answers it directly.
        val credential = shadowOf(screen).nextStartedActivityForResult
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, credential.intent.action)
        // A cancelled screen lock keeps the app locked; a confirmed one unlocks it.
        shadowOf(screen).receiveResult(credential.intent, Activity.RESULT_CANCELED, null)
        // After a cancelled confirmation, the lock screen stays open.
        assertFalse(screen.isFinishing)
        shadowOf(screen).receiveResult(credential.intent, Activity.RESULT_OK, null)
        host.waitFor("the main screen") { host.current is MainActivity }
    }

    @Test
    fun logOutLeavesTheLockedAppForSignIn() {
        unlockScreen()
        host.click(R.id.btn_log_out)
        host.waitFor("login options") { host.current is LoginOptionsActivity }
    }

    @Test
    fun neitherBackNorAFailedFingerprintUnlocks() {
        val screen = unlockScreen()
        // Neither the back press nor the failed attempt may finish the lock screen.
        screen.onBackPressed()
        ShadowBiometricPrompt.failCurrentSessionOnce()
        host.idle()
        // A failed fingerprint shows this toast.
        assertEquals("Authentication failed", ShadowToast.getTextOfLatestToast())
        // The same lock screen instance is still in front.
        assertTrue(host.current === screen)
    }
}
