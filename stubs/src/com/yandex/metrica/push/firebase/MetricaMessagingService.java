// Stand-in for Yandex Metrica Push's Firebase bridge (com.yandex.android:mobmetricapushlib), not
// served: processPush only logs the message data.
package com.yandex.metrica.push.firebase;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

public class MetricaMessagingService {

    public void processPush(Context context, RemoteMessage message) {
        Log.i("YandexMetricaPush", "push " + message.getData());
    }
}
