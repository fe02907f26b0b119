// Stand-in for Fabric Answers (com.crashlytics.sdk.android:answers), not served: events go to the
// log. getInstance returns the kit registered through Fabric.with, or one of its own before that.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Answers extends Kit {

    private static final String TAG = "Answers";
    private static Answers unregistered;

    public static synchronized Answers getInstance() {
        Answers answers = Fabric.getKit(Answers.class);
        if (answers != null)
            return answers;
        if (unregistered == null)
            unregistered = new Answers();
        return unregistered;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, event.toString());
    }
}
