package ru.torlerel.app.api

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Handler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.torlerel.app.utils.awaitCallback

internal suspend fun TorlerelApi.logoutAccount(account: Account, activity: Activity) {
    withContext(Dispatchers.IO) {
        // "0" is written in place of the token while the account and its session still exist.
        setToken("0")
    }
    val removeAccount = awaitCallback<Boolean> {
        accountManager.removeAccount(account, it, null)
    }

    // A false or null result keeps the local account data.
    if (removeAccount == true) {
        torlerelAccountManager.clearAll()
        basketManager.onBasketUpdate(0)
    }
    // Runs whether or not the removal succeeded.
    activity.finish()
}

/**
 * Removes the account and blocks until the authenticator answers; true when it was removed. Must
 * not run on the main thread.
 */
internal fun AccountManager.removeAccountSync(account: Account, activity: Activity?, handler: Handler?): Boolean =
    removeAccount(account, activity, null, handler).result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT)
