// Stand-in for MSAL (com.microsoft.identity.client), a sign-in service that is not rebuilt here: the
// plain stand-in signs in on the device and asks no outside server.
// The client is made from the app's MSAL config resource (read for its account mode and tenant); nothing
// else outside is read. Results reach the listener on the main thread, as the real client's do.
package com.microsoft.identity.client;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Unlike MSAL, which also builds multiple-account clients, create here throws on account_mode
 * MULTIPLE. It reads only the account mode and the first authority's tenant and URL, and never
 * checks for a client id or redirect URI.
 */
public class PublicClientApplication implements IPublicClientApplication {

    static final String TAG = "MSAL";

    final String tenantId;
    final String authority;

    PublicClientApplication(String tenantId, String authority) {
        this.tenantId = tenantId;
        this.authority = authority;
    }

    public static IPublicClientApplication create(Context context, int configFileResourceId) throws MsalException {
        JSONObject config = readConfig(context, configFileResourceId);
        if ("MULTIPLE".equalsIgnoreCase(config.optString("account_mode", "SINGLE"))) {
            throw new MsalException("This sign-in stand-in makes single-account clients only.");
        }
        String tenantId = "common";
        String authority = null;
        JSONArray authorities = config.optJSONArray("authorities");
        JSONObject first = authorities == null ? null : authorities.optJSONObject(0);
        if (first != null) {
            JSONObject audience = first.optJSONObject("audience");
            if (audience != null) tenantId = audience.optString("tenant_id", tenantId);
            authority = first.optString("authority_url", null);
        }
        if (authority == null) authority = "https://login.microsoftonline.com/" + tenantId;
        Logger.getInstance().log(TAG, "client created", authority);
        return new SingleAccountPublicClientApplication(tenantId, authority);
    }

    public static void create(Context context, int configFileResourceId, ApplicationCreatedListener listener) {
        try {
            IPublicClientApplication application = create(context, configFileResourceId);
            postToMain(() -> listener.onCreated(application));
        } catch (MsalException e) {
            postToMain(() -> listener.onError(e));
        }
    }

    static void postToMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }

    private static JSONObject readConfig(Context context, int resId) throws MsalException {
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Resources.NotFoundException | IOException | JSONException e) {
            MsalException error = new MsalException("The MSAL config resource could not be read: " + e.getMessage());
            error.initCause(e);
            throw error;
        }
    }
}
