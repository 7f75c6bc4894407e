// Stand-in for MSAL (com.microsoft.identity.client), a sign-in service that is not rebuilt here: the
// plain stand-in signs in on the device and asks no outside server.
// Signing in asks the user for a username on the given activity (or takes the login hint), and makes
// the account id and the access token on the device. Results reach the callback on the main thread.
package com.microsoft.identity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.util.Base64;
import android.widget.EditText;

import com.microsoft.identity.client.exception.MsalException;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Unlike MSAL, which signs in through a browser or broker and gets tokens from the Microsoft
 * identity platform, signing in here only asks for a username and ignores the scopes. The account
 * id is a new random UUID, and the access token is 32 random bytes in URL-safe Base64, not a JWT.
 */
public class SingleAccountPublicClientApplication extends PublicClientApplication
        implements ISingleAccountPublicClientApplication {

    private static final SecureRandom RANDOM = new SecureRandom();

    private volatile IAccount account;

    SingleAccountPublicClientApplication(String tenantId, String authority) {
        super(tenantId, authority);
    }

    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        if (account != null) {
            postToMain(() -> callback.onError(new MsalException("An account is already signed in.")));
            return;
        }
        if (loginHint != null && !loginHint.trim().isEmpty()) {
            postToMain(() -> completeSignIn(loginHint.trim(), callback));
            return;
        }
        postToMain(() -> {
            EditText username = new EditText(activity);
            username.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            username.setHint("Username");
            new AlertDialog.Builder(activity)
                    .setTitle("Sign in")
                    .setView(username)
                    .setCancelable(false)
                    .setPositiveButton("Sign in", (dialog, which) -> {
                        String name = username.getText().toString().trim();
                        if (name.isEmpty()) {
                            callback.onError(new MsalException("No username was given."));
                        } else {
                            completeSignIn(name, callback);
                        }
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> callback.onCancel())
                    .show();
        });
    }

    /**
     * Unlike MSAL, this shows no prompt whatever the prompt value. With an account signed in, it
     * only hands back a fresh random token.
     */
    public void signInAgain(Activity activity, String[] scopes, Prompt prompt, AuthenticationCallback callback) {
        IAccount current = account;
        postToMain(() -> {
            if (current == null) {
                callback.onError(new MsalException("There is no signed in account."));
            } else {
                callback.onSuccess(new Result(newToken(), current));
            }
        });
    }

    @Override
    public ICurrentAccountResult getCurrentAccount() {
        IAccount current = account;
        return () -> current;
    }

    @Override
    public void signOut(SignOutCallback callback) {
        account = null;
        Logger.getInstance().log(TAG, "signed out", null);
        postToMain(callback::onSignOut);
    }

    private void completeSignIn(String username, AuthenticationCallback callback) {
        IAccount signedIn = new Account(UUID.randomUUID().toString(), username, tenantId, authority);
        account = signedIn;
        Logger.getInstance().log(TAG, "signed in", username);
        callback.onSuccess(new Result(newToken(), signedIn));
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static final class Account implements IAccount {
        private final String id;
        private final String username;
        private final String tenantId;
        private final String authority;

        Account(String id, String username, String tenantId, String authority) {
            this.id = id;
            this.username = username;
            this.tenantId = tenantId;
            this.authority = authority;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getTenantId() {
            return tenantId;
        }

        @Override
        public String getAuthority() {
            return authority;
        }
    }

    private static final class Result implements IAuthenticationResult {
        private final String accessToken;
        private final IAccount account;

        Result(String accessToken, IAccount account) {
            this.accessToken = accessToken;
            this.account = account;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
    }
}
