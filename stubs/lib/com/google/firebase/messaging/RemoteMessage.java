// Stand-in for Firebase Messaging's RemoteMessage (com.google.firebase.messaging): push delivery is a
// service that can't be reached here. A test or the host builds one from a data map and hands it to
// FirebaseMessagingService.deliverMessage.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
