/*
 * Builds the session start event. The private constructor means instances come from the internal
 * factory. The factory reads runtime info from the session state. It then adds app version, OS
 * version, device details, app name and biometric fields to the field set, which already holds the
 * event field.
 */
package com.prirera.analytics.events

import com.prirera.analytics.RuntimeInfo
import com.prirera.analytics.enums.AnalyticEvent
import com.prirera.analytics.fields.AppNameField
import com.prirera.analytics.fields.AppVersionField
import com.prirera.analytics.fields.BiometricAuthField
import com.prirera.analytics.fields.DeviceDetailsField
import com.prirera.analytics.fields.OsVersionField
import com.prirera.analytics.interfaces.IAnalyticSessionState

/** Anonymous marker event to indicate the start of a session */
class SessionStartAnalytic private constructor(): Analytic(AnalyticEvent.SessionStart) {
    internal class SessionStartAnalyticFactory(private val clientSessionController: IAnalyticSessionState) {
        fun create(): SessionStartAnalytic {
            val analytic = SessionStartAnalytic()
            // Read once into a local, so all five fields take their values from the same
            // RuntimeInfo object.
            val info: RuntimeInfo = clientSessionController.runtimeInfo
            analytic.fields.add(AppVersionField(info.appVersion))
            analytic.fields.add(OsVersionField(info.osVersion))
            analytic.fields.add(DeviceDetailsField(info.deviceDetails))
            analytic.fields.add(AppNameField(info.appName))
            analytic.fields.add(BiometricAuthField(info.biometricEnabled))

            return analytic
        }
    }
}
