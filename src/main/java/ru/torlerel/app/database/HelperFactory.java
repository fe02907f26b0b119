package ru.torlerel.app.database;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Holds the app's one TorlerelDatabaseHelper. setHelper opens it from the application at start-up,
 * getHelper hands it to the DAO users, and releaseHelper closes it when the application ends.
 */
public class HelperFactory {

    private static TorlerelDatabaseHelper databaseHelper;

    public static TorlerelDatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        databaseHelper = OpenHelperManager.getHelper(context, TorlerelDatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        databaseHelper = null;
    }
}
