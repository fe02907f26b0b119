// Stand-in for Yandex Metrica Push (com.yandex.android:mobmetricapushlib), not served: init only
// logs.
package com.yandex.metrica.push;

import android.content.Context;
import android.util.Log;

public final class YandexMetricaPush {

    private YandexMetricaPush() {
    }

    public static void init(Context context) {
        Log.i("YandexMetricaPush", "init");
    }
}
