/*
 * Handles Firebase push messages and token updates. Every message first goes to the Yandex Metrica
 * push handler. Then, unless the user has turned notifications off, the message's "data" entry is
 * parsed as JSON, checked for an action, and passed to NotificationFactory, which builds the
 * notification that is shown. A new token is forwarded to AppsFlyer as the uninstall token.
 */
package ru.torlerel.app.services;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yandex.metrica.push.firebase.MetricaMessagingService;

import org.json.JSONException;
import org.json.JSONObject;

import ru.torlerel.app.ui.notifications.BaseNotification;
import ru.torlerel.app.ui.notifications.NotificationFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "GcmListenerService";
    private NotificationManager mNotificationManager;


    @Override
    public void onCreate() {
        super.onCreate();
        // Looked up once per service instance and reused for every notification shown.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Runs for every message, even when notifications are disabled below.
        new MetricaMessagingService().processPush(this, remoteMessage);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference counts as enabled.
        if (pref.getBoolean("notificationsPref", true)) {
            try {
                // A message without a "data" entry passes null here; the resulting exception is
                // caught below, and the message is dropped without a notification.
                JSONObject data = new JSONObject(remoteMessage.getData().get("data"));
                // Throws if the message has no action
                data.getString("action");
                BaseNotification notification = NotificationFactory.createNotificationFromJson(this, data);
                notification.show(mNotificationManager, true);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
