// Stand-in for MSAL (com.microsoft.identity.client), a sign-in service that is not rebuilt here: the
// plain stand-in signs in on the device and asks no outside server.
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

    ICurrentAccountResult getCurrentAccount();

    void signOut(SignOutCallback callback);

    interface SignOutCallback {
        void onSignOut();

        void onError(MsalException exception);
    }
}
