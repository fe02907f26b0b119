/*
 * Signs the user in from form data on a coroutine scope tied to the view model. The credentials go
 * to the auth API on the IO dispatcher. On success the login is reported, saved as an account and
 * packed into an account-manager Bundle for the success callback; otherwise the raw auth result
 * goes to the error callback. LoginData writes the last form to default shared preferences without
 * the password and reads it back.
 */
package ru.torlerel.app.viewmodels

import android.accounts.AccountManager
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.accounts.AccountHelper
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.services.FirebaseRegistrationIntentService
import ru.torlerel.app.utils.EventLiveData
import ru.torlerel.app.utils.reports.Reports
import kotlin.coroutines.CoroutineContext

class LoginViewModel(app: Application) : AndroidViewModel(app), CoroutineScope {
    private val job = Job()

    /**
     * Main plus the shared job means the success and error callbacks run on the main thread, and
     * cancelling the job in onCleared stops every coroutine launched here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    val startIdentification = EventLiveData<Boolean>()

    @Inject
    lateinit var api: TorlerelApi

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var reports: Reports

    init {
        // Fills the lateinit @Inject fields; login reads api, reports and torlerelAccountManager,
        // so this must run before any login call.
        TorlerelApplication.component.inject(this)
    }

    /**
     * Returns at once; both callbacks are suspend lambdas invoked later inside the launched
     * coroutine, and exactly one of them runs per completed request.
     */
    fun login(loginData: LoginData,
              success: suspend (Bundle) -> Unit,
              error: suspend (TorlerelApi.AuthResult) -> Unit) {

        launch {
            var login = loginData.login

            // Phone logins are sent with the prefix prepended, e.g. prefix "+1" and login
            // "5550100" give "+15550100"; LOGIN and EMAIL send the login as typed.
            if (loginData.loginType == LoginData.LoginType.PHONE) {
                login = loginData.prefix + login
            }

            // Starting async and awaiting it right away keeps the network call off the main thread
            // while this coroutine suspends until the result arrives.
            val result = async(context = Dispatchers.IO) {
                api.auth(login, loginData.password)
            }.await()

            if (result.ok) {
                if (BuildConfig.DEV == false) {
                    Reports.setUserLogin(result.login)
                }

                // A null login is reported as the text "null".
                reports.setUserLogin(result.login ?: "null")
                reports.onLogin(result.login!!, result.currency ?: "null")

                // The account is stored before the Bundle is built and before the success callback
                // runs.
                AccountHelper.saveAccount(getApplication(), result.login, result.password, result.session)

                val bundle = Bundle()
                bundle.putString(AccountManager.KEY_ACCOUNT_NAME, result.login)
                bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "ru.torlerel.app.cupis")
                bundle.putString(AccountManager.KEY_AUTHTOKEN, result.session)
                bundle.putString(AccountManager.KEY_PASSWORD, result.password)

                FirebaseRegistrationIntentService.startRegistration(getApplication())

                if (BuildConfig.CUPIS) {
                    torlerelAccountManager.updateAccountState()

                    // The check below holds when restrictionInfo has no value, when cps is null or
                    // when cps is empty; only a non-empty cps skips the event.
                    if (BuildConfig.CUPIS) {
                        // Identification is needed while no CPS is known for the account
                        if (torlerelAccountManager.restrictionInfo.value?.cps?.isEmpty() != false) {
                            startIdentification.postEvent(true)
                        }
                    }
                }

                success.invoke(bundle)
            } else {
                error.invoke(result)
            }
        }
    }

    data class LoginData(
            val prefix: String,
            val login: String,
            val password: String,
            val loginType: LoginType) {

        enum class LoginType {
            LOGIN, EMAIL, PHONE
        }

        /**
         * Removing KEY_PASSWORD drops any password stored earlier; loginType.toString() writes the
         * enum name that load passes back to valueOf, and commit writes synchronously.
         */
        fun save(context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putString(KEY_PREFIX, prefix)
                    .putString(KEY_LOGIN, login)
                    .remove(KEY_PASSWORD)
                    .putString(KEY_TYPE, loginType.toString())
                    .commit()
        }

        companion object {
            val KEY_PREFIX = "login_data_prefix"
            val KEY_LOGIN = "login_data_login"
            val KEY_PASSWORD = "login_data_password"
            val KEY_TYPE = "login_data_type"

            /**
             * Returns null unless the prefix, login and type keys are all present; a stored type
             * that is not a LoginType name makes valueOf throw IllegalArgumentException.
             */
            fun load(context: Context): LoginData? {
                val prefs = PreferenceManager.getDefaultSharedPreferences(context)

                return if (prefs.contains(KEY_PREFIX)
                        && prefs.contains(KEY_LOGIN)
                        && prefs.contains(KEY_TYPE)) {
                    val prefix: String = prefs.getString(KEY_PREFIX, null)
                    val login: String = prefs.getString(KEY_LOGIN, null)
                    // The password is not stored, so the form gets an empty one.
                    val password = ""
                    val type: String = prefs.getString(KEY_TYPE, null)

                    LoginData(prefix, login, password, LoginType.valueOf(type))
                } else {
                    null
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the job behind coroutineContext, so a login still in flight never reaches its
        // callbacks.
        coroutineContext.cancel()
    }
}
