/*
 * Preference whose summary shows the signed-in user's login. Construction injects the account
 * manager from the application component and reads the user info once, so the summary is not
 * updated if the user changes later.
 */
package ru.torlerel.app.ui.preference;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.data.UserInfo;

public class LoginPreference extends Preference {

    @Inject
    public TorlerelAccountManager manager;

    public LoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginPreference(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        TorlerelApplication
                .Companion.getComponent()
                .inject(this);

        // Both the holder and its value may be null before a login; in either case the summary is
        // left unchanged.
        if (manager.getUserInfo() != null) {
            UserInfo userInfo = manager.getUserInfo().getValue();
            if (userInfo != null) {
                super.setSummary(userInfo.getLogin());
            }
        }
    }
}
