// Stand-in for Firebase Cloud Messaging's message (com.google.firebase:firebase-messaging): the
// data payload is the string values of the bundle it is made from.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle bundle) {
        for (String key : bundle.keySet()) {
            String value = bundle.getString(key);
            if (value != null)
                data.put(key, value);
        }
    }

    public Map<String, String> getData() {
        return data;
    }
}
