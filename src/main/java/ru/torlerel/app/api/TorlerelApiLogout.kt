package ru.torlerel.app.api

import android.accounts.Account
import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.torlerel.app.utils.awaitCallback

internal suspend fun TorlerelApi.logoutAccount(account: Account, activity: Activity) {
    val removeAccount = awaitCallback<Boolean> {
        accountManager.removeAccount(account, it, null)
    }

    // A false or null result keeps the local account data and token.
    if (removeAccount == true) {
        torlerelAccountManager.clearAll()
        basketManager.onBasketUpdate(0)
        withContext(Dispatchers.IO) {
            // "0" is written in place of the token once the account is removed.
            setToken("0")
        }
    }
    // Runs whether or not the removal succeeded.
    activity.finish()
}
