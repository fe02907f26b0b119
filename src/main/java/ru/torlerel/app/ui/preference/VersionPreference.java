/*
 * Preference whose summary shows the app's versionName, looked up from the package manager for
 * this app's own package at construction.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class VersionPreference extends Preference {

    public VersionPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VersionPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Cleared first so that if the package lookup throws, the summary is empty rather than any
        // value set from attributes.
        super.setSummary("");
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            super.setSummary(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
