// Stand-in for the Intune MAM SDK's token callback type (com.microsoft.intune.mam), which is not served
// here. The app implements it; the management service that would call it can't be reached here.
package com.microsoft.intune.mam.policy;

public interface MAMServiceAuthenticationCallback {

    String acquireToken(String upn, String aadId, String resourceId);
}
