// Stand-in for MSAL (com.microsoft.identity.client), a sign-in service that is not rebuilt here: the
// plain stand-in signs in on the device and asks no outside server.
// The stand-in only makes single-account clients; this type is here for the callers' checks.
package com.microsoft.identity.client;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {

    IAccount getAccount(String identifier);

    boolean removeAccount(IAccount account);
}
