/*
 * Treats the first system account of the app's account type as the current one and stores the
 * login, password and session token in it. saveAccount reuses that account when the login matches
 * and otherwise replaces it.
 */
package ru.torlerel.app.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import ru.torlerel.app.BuildConfig;

public class AccountHelper {

    public static void saveAccount(Context context, String login, String password, String session) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = getAccount(accountManager);
        if (account != null && account.name.equals(login)) {
            // Same login: keep the account and update the password
            accountManager.setPassword(account, password);
        } else {
            if (account != null) {
                removeAccount(accountManager, account);
            }
            // Store the credentials
            account = new Account(login, BuildConfig.ACCOUNT_TYPE);
            accountManager.addAccountExplicitly(account, password, null);
        }

        // This runs on both paths, so the session is stored under token type "all" even when only
        // the password changed.
        accountManager.setAuthToken(account, "all", session);
    }

    public static Account getAccount(Context context) {
        AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        return getAccount(accountManager);
    }

    private static Account getAccount(AccountManager accountManager) {
        Account[] accounts = accountManager.getAccountsByType(BuildConfig.ACCOUNT_TYPE);

        // When there is no account of this type the method returns null, which saveAccount treats
        // as a first login.
        if (accounts != null && accounts.length != 0) {
            return accounts[0];
        }

        return null;
    }

    private static void removeAccount(AccountManager accountManager, Account account) {
        // Below API 22 the older three-argument removeAccount is used. Neither call gets a
        // callback, so the removal is not awaited.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccount(account, null, null);
        } else {
            accountManager.removeAccount(account, null, null, null);
        }
    }
}
