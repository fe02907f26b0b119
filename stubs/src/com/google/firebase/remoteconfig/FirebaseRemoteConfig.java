// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config). The Firebase console
// is a flat JSON object file ({"key": value, ...}) named by the system property
// firebase.remoteconfig.file: fetch reads it, activateFetched makes its values current, and keys
// it lacks keep the defaults. Firebase keeps what an earlier run of the app fetched and activated;
// here the console file stands for that too, so each start of the app (FirebaseApp.initializeApp)
// begins with the console's values, before its first fetch. Without the property, or with an unreadable file, fetch fails as
// when the service can't be reached. Tasks are the served play-services-tasks, so listeners run
// on the main looper.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String CONSOLE_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private final FirebaseApp app;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private boolean fetchedActivated;
    private long fetchedAt;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != FirebaseApp.getInstance()) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance());
            Map<String, String> earlier = instance.readConsole();
            if (earlier != null)
                instance.active = earlier;
        }
        return instance;
    }

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /** The console's values, or null when the file is not set or can't be read. */
    private Map<String, String> readConsole() {
        String path = System.getProperty(CONSOLE_FILE_PROPERTY);
        if (path == null)
            return null;
        Map<String, String> values = new HashMap<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!json.isNull(key))
                    values.put(key, String.valueOf(json.get(key)));
            }
        } catch (IOException | JSONException e) {
            return null;
        }
        return values;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public synchronized void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet())
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
    }

    /** Values fetched less than cacheExpirationSeconds ago are reused without reading the file. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (this) {
            if (fetched != null && System.currentTimeMillis() - fetchedAt < cacheExpirationSeconds * 1000)
                return Tasks.forResult(null);
        }
        Map<String, String> values = readConsole();
        if (values == null)
            return Tasks.forException(new IOException("the console (" + CONSOLE_FILE_PROPERTY + ") can't be reached"));
        synchronized (this) {
            fetched = values;
            fetchedActivated = false;
            fetchedAt = System.currentTimeMillis();
        }
        return Tasks.forResult(null);
    }

    /** Returns false when there is nothing fetched that is not already current. */
    public synchronized boolean activateFetched() {
        if (fetched == null || fetchedActivated)
            return false;
        active = new HashMap<>(fetched);
        fetchedActivated = true;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.get(key);
        if (value == null)
            value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        switch (getString(key).trim().toLowerCase(Locale.ROOT)) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            default:
                return false;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
