/*
 * Caches one login, password and session in memory and mirrors them to the private "secret"
 * preferences file. The constructor loads them, and a validity flag decides whether the stored
 * values count. Each change is written with commit, so it is persisted synchronously.
 */
package ru.torlerel.app.accounts;

import android.content.Context;
import android.content.SharedPreferences;

public class TorlerelAccount {

    private final SharedPreferences mPreferences;

    private final String KEY_LOGIN = "pref_account_login";
    private final String KEY_PASSWORD = "pref_account_password";
    private final String KEY_SESSION = "pref_account_session";
    private final String KEY_VALID = "pref_account_valid";

    private String mLogin;
    private String mPassword;
    private String mSession;
    private boolean mValid = false;

    public TorlerelAccount(Context context) {
        mPreferences = context.getSharedPreferences("secret", Context.MODE_PRIVATE);
        load();
    }

    public void saveAccount(String login, String password, String session) {
        mLogin = login;
        mPassword = password;
        mSession = session;
        mValid = true;
        save();
    }

    public void clearAccount() {
        // Only the flag is rewritten as false. Earlier strings stay in the file, but load ignores
        // them because it checks the flag first.
        mValid = false;
        save();
    }

    public String getSession() {
        // This returns null whenever the account is not valid, even if setSession put a value in
        // memory.
        return mValid ? mSession : null;
    }

    public void setSession(String session) {
        mSession = session;

        if (mValid) {
            mPreferences.edit().putString(KEY_SESSION, mSession).commit();
        }
    }

    private void load() {
        mValid = mPreferences.getBoolean(KEY_VALID, false);

        if (mValid) {
            // Missing keys fall back to empty strings. When the flag is false, these fields keep
            // their previous values.
            mLogin = mPreferences.getString(KEY_LOGIN, "");
            mPassword = mPreferences.getString(KEY_PASSWORD, "");
            mSession = mPreferences.getString(KEY_SESSION, "");
        }
    }

    private void save() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_VALID, mValid);
        if (mValid) {
            editor.putString(KEY_LOGIN, mLogin);
            editor.putString(KEY_PASSWORD, mPassword);
            editor.putString(KEY_SESSION, mSession);
        }
        editor.commit();
    }
}
