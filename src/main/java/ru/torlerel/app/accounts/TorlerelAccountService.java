/*
 * Exposes the app's account authenticator to Android's AccountManager. onCreate builds one
 * Authenticator, and onBind hands out its binder. The Authenticator gets TorlerelApi from the
 * application component and turns token requests into one of two answers: a cached or freshly
 * obtained session, or an intent that opens LoginActivity. Adding an account and updating
 * credentials always go straight to that intent.
 */
package ru.torlerel.app.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.activities.LoginActivity;

/**
 * The authenticator service of the app's account type (BuildConfig.ACCOUNT_TYPE). AccountManager
 * asks it to add an account (the login screen) and for the session token, which it renews with the
 * stored password when the cached one has been invalidated.
 */
public class TorlerelAccountService extends Service {

    /**
     * Created in onCreate, so it already exists when onBind runs.
     */
    private Authenticator mAuthenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only the authenticator action gets the binder; any other action is answered with null.
        if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())) {
            return mAuthenticator.getIBinder();
        }
        return null;
    }

    public static class Authenticator extends AbstractAccountAuthenticator {

        @Inject
        TorlerelApi api;

        private final Context mContext;

        public Authenticator(Context context) {
            super(context);
            mContext = context;
            // The api field is filled here in the constructor, so it is set before getAuthToken
            // can use it. The application component must therefore exist when the service is
            // created.
            TorlerelApplication.Companion.getComponent().inject(this);
        }

        /**
         * The login screen adds the account; it answers through the response it is given.
         */
        private Bundle loginIntent(AccountAuthenticatorResponse response, String authTokenType) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
            intent.putExtra(LoginActivity.Companion.getEXTRA_TOKEN_TYPE(), authTokenType);
            Bundle bundle = new Bundle();
            // Because the bundle holds KEY_INTENT instead of a token, AccountManager starts the
            // login screen for the caller.
            bundle.putParcelable(AccountManager.KEY_INTENT, intent);
            return bundle;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            return loginIntent(response, authTokenType);
        }

        /**
         * A cached token is handed out as it is. Otherwise the stored password logs in again and the
         * new session becomes the token; without a password, or when that login fails, the login
         * screen is asked for.
         */
        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            AccountManager accountManager = AccountManager.get(mContext);
            // peekAuthToken only reads the cached token. TextUtils.isEmpty treats both null and ""
            // as missing.
            String token = accountManager.peekAuthToken(account, authTokenType);
            if (TextUtils.isEmpty(token)) {
                String password = accountManager.getPassword(account);
                if (!TextUtils.isEmpty(password)) {
                    // A blocking call to the server; only a result whose getOk() is true yields a
                    // token.
                    TorlerelApi.AuthResult result = api.auth(account.name, password);
                    if (result.getOk()) {
                        token = result.getSession();
                        // Once cached, later calls return this session through peekAuthToken until
                        // it is invalidated.
                        accountManager.setAuthToken(account, authTokenType, token);
                    }
                }
            }
            // Reached when no password is stored or when auth returned ok false, for example after
            // the password was changed on the server.
            if (TextUtils.isEmpty(token)) {
                return loginIntent(response, authTokenType);
            }
            Bundle bundle = new Bundle();
            bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
            return bundle;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            // The token type string is used as its own label.
            return authTokenType;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            return loginIntent(response, authTokenType);
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // Every feature query is answered false, whatever features are asked for.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }
    }
}
