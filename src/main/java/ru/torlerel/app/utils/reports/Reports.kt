/*
 * Forwards app events to a TorlerelReporter and keeps Crashlytics keys for the last URL, the API
 * URL and the user. On creation it tags Crashlytics with the first device account of one fixed
 * type. Registration stores the login in the "Answers" preferences, so the next matching onLogin
 * reports registration complete once instead of a plain login. Email events report the login last
 * given to setUserLogin.
 */
package ru.torlerel.app.utils.reports

import android.accounts.AccountManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.crashlytics.android.Crashlytics

import java.math.BigDecimal

import ru.torlerel.app.utils.reports.reporters.TorlerelReporter

class Reports(val context: Application) {

    companion object {

        @JvmStatic
        val KEY_LOGIN = "login"
        @JvmStatic
        val PREF_NAME = "Answers"

        /**
         * Returns true unconditionally, so every guarded Crashlytics call below runs.
         */
        fun needSend() = true

        /**
         * A null url is skipped, so the previous LAST_URL value stays in place.
         */
        fun setLastUrl(url: String?) {
            if (needSend()) {
                if (url != null) {
                    Crashlytics.setString("LAST_URL", url)

                }
            }
        }
        fun setApiUrl(url: String?) {
            if (needSend()) {
                if (url != null) {
                    Crashlytics.setString("API_URL", url)
                }
            }
        }
        /**
         * A null login still writes USER_ID, as an empty string, so the old value is overwritten.
         */
        fun setUserLogin(login: String?) {
            if (needSend()) {
                Crashlytics.setUserIdentifier(login)
                if (login == null) {
                    Crashlytics.setString("USER_ID", "")
                } else {
                    Crashlytics.setString("USER_ID", login)
                }
            }
        }

    }

    val prefs: SharedPreferences = context.getSharedPreferences(PREF_NAME, 0)
    private val reporter: TorlerelReporter
    /**
     * Set only by setUserLogin; email events send "not set" while it is null.
     */
    private var login: String? = null

    fun setUserLogin(login: String) {
        this.login = login
        reporter.setUserLogin(login)
    }

    fun setApiUrl(url: String?) {
        reporter.setApiUrl(url)
    }
    fun setLastUrl(url: String?) {
        reporter.setLastUrl(url)
    }
    /**
     * Property initializers and init blocks run in declaration order, so prefs is ready first.
     * With no account of that type, USER_ID becomes an empty string.
     */
    init {
        reporter = TorlerelReporter(context)
        if (reporter.needSend()) {
            val accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager
            val accounts = accountManager.getAccountsByType("ru.torlerel.app.cupis")
            val account = if (accounts == null || accounts.size == 0) null else accounts[0]
            Companion.setUserLogin(account?.name)
        }
    }

    /**
     * After onRegistration("ivan_cps"), onLogin("ivan") reports registration complete and deletes
     * the key, so a second onLogin("ivan") reports a plain login. An unset key reads as "", which
     * only an empty login matches.
     */
    fun onLogin(login: String, currency: String) {
        val pref_login = prefs.getString(KEY_LOGIN, "")
        if (login == pref_login) {
            reporter.sendRegistrationComplete(login, currency)
            prefs.edit().remove(KEY_LOGIN).apply()
        } else {
            reporter.sendLogin(login, currency)
        }
    }

    fun onRegistration(login: String, currency: String) {
        // Removes every "_cps" occurrence, so "ivan_cps" becomes "ivan".
        val new_login = login.replace("_cps", "")
        // commit() writes synchronously, so the key is saved before the event is sent.
        prefs.edit().putString(KEY_LOGIN, new_login).commit()
        reporter.sendRegistration(new_login, currency)
    }

    fun onIndefication(login: String?) {
        reporter.sendIdentification(login, true)
    }

    fun onIndeficationFailed(login: String?) {
        reporter.sendIdentification(login, false)
    }

    fun onStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        reporter.sendStake(sport_id, live, sum, currency)
    }

    fun onSystem(sum: BigDecimal, currency: String?) {
        reporter.sendSystem(sum, currency)
    }

    fun onExpress(sum: BigDecimal, currency: String?) {
        reporter.sendExpress(sum, currency)
    }

    fun onSetApiUrl(url: String?) {
        reporter.sendApiUrl(url)
    }

    /**
     * An explicit null sum is sent as zero, the same as omitting it; onPayCompleted and onWithdraw
     * do likewise.
     */
    fun onPayTry(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO) {
        reporter.sendPayTry(login, method, sum ?: BigDecimal.ZERO)
    }

    /**
     * Only an omitted currency becomes ""; an explicit null is passed on unchanged.
     */
    fun onPayCompleted(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO, currency: String? = "") {
        reporter.sendPayCompleted(login, method, sum ?: BigDecimal.ZERO, currency)
    }

    fun onWithdraw(login: String, method: String, sum: BigDecimal? = BigDecimal.ZERO) {
        reporter.sendWithdraw(login, method, sum ?: BigDecimal.ZERO)
    }

    fun onInvite(code: String) {
        reporter.sendInvite(code)
    }

    /**
     * This overload reports success with no reason; the two-argument overload reports failure with
     * its reason.
     */
    fun onEmailSet(email: String) {
        reporter.sendSetEmail(login ?: "not set", email, true, null)
    }

    fun onEmailSet(email: String, reason: String) {
        reporter.sendSetEmail(login ?: "not set", email, false, reason)
    }

    fun onEmailChange(email: String) {
        reporter.sendChangeEmail(login ?: "not set", email, true, null)
    }

    fun onEmailChange(email: String, reason: String) {
        reporter.sendChangeEmail(login ?: "not set", email, false, reason)
    }
}
