/*
 * On each Firebase token refresh, clears the sent flag first, then starts registration so the new
 * token gets sent.
 */
package ru.torlerel.app.services;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        FirebaseRegistrationIntentService.setNeedSendToken(this);
        FirebaseRegistrationIntentService.startRegistration(this);
    }
}
