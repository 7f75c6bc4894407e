// Stand-in for Firebase Messaging (com.google.firebase.messaging): push delivery is a service that
// can't be reached here. The device token is made on the device (random, kept for the process); when it
// is made, the app's messaging service gets onNewToken on a background thread, as from the real
// service. Topic subscriptions are recorded.
package com.google.firebase.messaging;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();
    private String token;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        String current;
        boolean made = false;
        synchronized (this) {
            if (token == null) {
                token = newToken();
                made = true;
            }
            current = token;
        }
        if (made) {
            Context app = currentApplication();
            if (app != null) {
                new Thread(() -> FirebaseMessagingService.deliverNewToken(app, current), TAG).start();
            }
        }
        return new CompletedTask<>(current);
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (this) {
            topics.add(topic);
        }
        Log.i(TAG, "subscribed to topic " + topic);
        return new CompletedTask<>(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        synchronized (this) {
            topics.remove(topic);
        }
        Log.i(TAG, "unsubscribed from topic " + topic);
        return new CompletedTask<>(null);
    }

    /** The topics subscribed to now, for a test or the host to read. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) text.append(String.format("%02x", b));
        return text.toString();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
