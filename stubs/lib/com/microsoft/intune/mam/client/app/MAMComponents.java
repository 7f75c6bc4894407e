// Stand-in for the Intune MAM SDK's component lookup (com.microsoft.intune.mam), which is not served
// here. It offers one component, an enrollment manager that answers as an unenrolled device would: it
// keeps the callback and the accounts it is given and calls nothing outside.
package com.microsoft.intune.mam.client.app;

import android.util.Log;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;
import com.microsoft.intune.mam.policy.MAMServiceAuthenticationCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MAMComponents {

    private static final UnenrolledEnrollmentManager ENROLLMENT_MANAGER = new UnenrolledEnrollmentManager();

    private MAMComponents() {
    }

    /** Returns the component of the given type, or null when there is none. */
    public static <T> T get(Class<T> type) {
        if (type == MAMEnrollmentManager.class) {
            return type.cast(ENROLLMENT_MANAGER);
        }
        return null;
    }

    private static final class UnenrolledEnrollmentManager implements MAMEnrollmentManager {
        private static final String TAG = "MAMEnrollmentManager";
        private final Set<String> registeredAccounts = new LinkedHashSet<>();
        private MAMServiceAuthenticationCallback authenticationCallback;

        @Override
        public synchronized void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback) {
            authenticationCallback = callback;
        }

        @Override
        public synchronized void registerAccountForMAM(String upn, String aadId, String tenantId, String authorityURL) {
            // Kept as registered; no management service is reached, so the device stays unenrolled.
            registeredAccounts.add(upn);
            Log.i(TAG, "registered account (not enrolled): " + upn);
        }

        @Override
        public synchronized void unregisterAccountForMAM(String upn) {
            registeredAccounts.remove(upn);
            Log.i(TAG, "unregistered account: " + upn);
        }
    }
}
