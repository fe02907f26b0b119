/*
 * Keeps a user's eight profile strings (names, passport, phone, email, question and answer) in the
 * app's default shared preferences, one key per field. getUserInfo builds a fresh UserInfo from
 * those keys and setUserInfo writes one back, so what one saves is what the other returns.
 */
package ru.torlerel.app.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserInfoHelper {

    /**
     * These key names are the storage layout; renaming one leaves its previously saved value
     * unread.
     */
    private static final String KEY_FIRST_NAME = "userinfo_first_name";
    private static final String KEY_MIDDLE_NAME = "userinfo_middle_name";
    private static final String KEY_LAST_NAME = "userinfo_last_name";
    private static final String KEY_PASSPORT = "userinfo_passport";
    private static final String KEY_PHONE = "userinfo_phone";
    private static final String KEY_EMAIL = "userinfo_email";
    private static final String KEY_QUESTION = "userinfo_question";
    private static final String KEY_ANSWER = "userinfo_answer";

    public static UserInfo getUserInfo(Context context) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        UserInfo info = new UserInfo();

        // A key that was never written reads back as an empty string rather than null, so on first
        // launch every field is "".
        info.firstName = prefs.getString(KEY_FIRST_NAME, "");
        info.middleName = prefs.getString(KEY_MIDDLE_NAME, "");
        info.lastName = prefs.getString(KEY_LAST_NAME, "");
        info.passport = prefs.getString(KEY_PASSPORT, "");
        info.phone = prefs.getString(KEY_PHONE, "");
        info.email = prefs.getString(KEY_EMAIL, "");
        info.question = prefs.getString(KEY_QUESTION, "");
        info.answer = prefs.getString(KEY_ANSWER, "");

        return info;
    }

    public static void setUserInfo(Context context, UserInfo info) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // All eight fields go through one editor, so apply publishes them together in memory and
        // writes them to disk in the background.
        prefs.edit()
                .putString(KEY_FIRST_NAME, info.firstName)
                .putString(KEY_MIDDLE_NAME, info.middleName)
                .putString(KEY_LAST_NAME, info.lastName)
                .putString(KEY_PASSPORT, info.passport)
                .putString(KEY_PHONE, info.phone)
                .putString(KEY_EMAIL, info.email)
                .putString(KEY_QUESTION, info.question)
                .putString(KEY_ANSWER, info.answer)
                .apply();
    }
}
