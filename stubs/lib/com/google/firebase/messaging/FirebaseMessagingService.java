// Stand-in for Firebase Messaging's service base (com.google.firebase.messaging): push delivery is a
// service that can't be reached here. deliverMessage and deliverNewToken do what the real service does
// on a push or a new token: they create the app's service registered for MESSAGING_EVENT in its
// manifest, attach the application context and call onMessageReceived or onNewToken on the caller's
// thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessaging";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void deliverMessage(Context context, RemoteMessage remoteMessage) {
        FirebaseMessagingService service = createAppService(context);
        if (service == null) return;
        try {
            service.onMessageReceived(remoteMessage);
        } finally {
            service.onDestroy();
        }
    }

    public static void deliverNewToken(Context context, String token) {
        FirebaseMessagingService service = createAppService(context);
        if (service == null) return;
        try {
            service.onNewToken(token);
        } finally {
            service.onDestroy();
        }
    }

    private static FirebaseMessagingService createAppService(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(appContext.getPackageName());
        List<ResolveInfo> services = appContext.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no service for " + MESSAGING_EVENT + " in the manifest");
            return null;
        }
        try {
            Class<?> type = Class.forName(services.get(0).serviceInfo.name, true, appContext.getClassLoader());
            FirebaseMessagingService service = (FirebaseMessagingService) type.getDeclaredConstructor().newInstance();
            service.attachBaseContext(appContext);
            service.onCreate();
            return service;
        } catch (ReflectiveOperationException | ClassCastException e) {
            Log.w(TAG, "could not create the messaging service", e);
            return null;
        }
    }
}
