/*
 * Fetches the Firebase registration token on the IntentService worker thread, stores it in default
 * shared preferences, and sends it to the server through the injected TorlerelApi. A boolean
 * preference records whether the last send succeeded. It is set false on failure or on any
 * exception. Static helpers let other components read the flag, reset it to force a resend, or
 * remove it. onCreate must inject api before onHandleIntent uses it.
 */
package ru.torlerel.app.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.api.TorlerelApi;

public class FirebaseRegistrationIntentService extends IntentService {

    private static final String TAG = "GCMRegistration";

    /**
     * True only after api.setToken reported success; when the key is absent it reads as false.
     */
    private static final String PREF_SEND_TOKEN_TO_SERVER = "token_sended";
    private static final String PREF_TOKEN = "token_token";

    @Inject
    TorlerelApi api;

    public FirebaseRegistrationIntentService() {
        super("FirebaseRegistrationIntentService");
    }

    public static void startRegistration(final Context context) {
        Intent intent = new Intent(context, FirebaseRegistrationIntentService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Инициализация Даггера
        TorlerelApplication.Companion.getComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // Any exception from here on, including one from the server call, lands in the catch
            // and marks the token as unsent.
            String token = FirebaseInstanceId.getInstance().getToken();

            // Stored before sending, so the latest token is kept even if the send fails.
            pref.edit().putString(PREF_TOKEN, token).apply();

            Log.i(TAG, "GCM Registration Token received");
            if (sendTokenToServer(token)) {
                pref.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, true).apply();
            } else {
                pref.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
            pref.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply();
        }
    }

    private boolean sendTokenToServer(String token) {
        return api.setToken(token);
    }

    public static boolean needSendToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so an absent flag, as on a fresh install or after removeToken, means
        // the token must be sent.
        return !pref.getBoolean(PREF_SEND_TOKEN_TO_SERVER, false);
    }

    public static void setNeedSendToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        pref.edit().putBoolean(PREF_SEND_TOKEN_TO_SERVER, false).apply();
    }

    public static void removeToken(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Removes only the sent flag and keeps the stored token; needSendToken then returns true.
        pref.edit().remove(PREF_SEND_TOKEN_TO_SERVER).apply();
    }
}
