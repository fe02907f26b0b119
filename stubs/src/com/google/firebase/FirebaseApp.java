// Stand-in for Firebase core (com.google.firebase:firebase-common), not served for the support
// library: initializeApp, called once as the app's process starts, gives the default app; the
// remote-config stand-in starts afresh with each one.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp();
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        return instance;
    }
}
