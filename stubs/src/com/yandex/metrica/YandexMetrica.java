// Stand-in for Yandex Metrica (com.yandex.android:mobmetricalib, an analytics service). The served
// 2.78 refuses the API key that the code passes (the key is not in the source), so activation and
// the events only go to logcat.
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public final class YandexMetrica {
    private static final String TAG = "YandexMetrica";

    private YandexMetrica() {
    }

    public static void activate(Context context, String apiKey) {
        Log.i(TAG, "activate");
    }

    public static void setReportCrashesEnabled(boolean enabled) {
        Log.i(TAG, "reportCrashesEnabled " + enabled);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.i(TAG, "activity auto tracking");
    }

    public static void reportEvent(String name, String json) {
        Log.i(TAG, name + " " + json);
    }
}
