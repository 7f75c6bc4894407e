// Stand-in for the Intune MAM SDK's enrollment manager type (com.microsoft.intune.mam), which is not
// served here. MAMComponents gives the one implementation, which answers as an unenrolled device.
package com.microsoft.intune.mam.policy;

public interface MAMEnrollmentManager {

    void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback);

    void registerAccountForMAM(String upn, String aadId, String tenantId, String authorityURL);

    void unregisterAccountForMAM(String upn);
}
