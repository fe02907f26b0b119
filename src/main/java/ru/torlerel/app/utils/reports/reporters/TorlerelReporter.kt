/*
 * Fans every analytics event out to a list of reporters built once in init, calling each in list
 * order with the same arguments. The FirebaseReporter is also kept in its own field, because the
 * user-property setters exist only on that class. With an empty list every send method does
 * nothing, while the setters still reach Firebase.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application

import java.math.BigDecimal

class TorlerelReporter(app: Application) : ITorlerelReporter {

    private val firebaseReporter: FirebaseReporter
    private val reporters: List<ITorlerelReporter>

    /**
     * The Firebase instance is created first so the same object can go into the list; needSend is
     * read only here, once per instance.
     */
    init {
        firebaseReporter = FirebaseReporter(app)
        reporters =
            if (needSend()) {
                listOf(
                    YandexMetricaReporter(app),
                    firebaseReporter,
                    FabricReporter(app),
                    AppsFlyerReporter(app),
                    FacebookReporter(app)
                )
            } else
                emptyList()
    }

    /**
     * Returns true, so the list always holds all five reporters.
     */
    fun needSend(): Boolean = true

    /**
     * Null urls are dropped because FirebaseReporter.setLastUrl takes non-null text; setApiUrl
     * follows the same rule.
     */
    fun setLastUrl(url: String?) {
        if (url != null)
            firebaseReporter.setLastUrl(url)
    }

    fun setApiUrl(url: String?) {
        if (url != null)
            firebaseReporter.setApiUrl(url)
    }

    fun setUserLogin(login: String?) {
        firebaseReporter.setUserLogin(login)
    }

    /**
     * An exception thrown by one reporter propagates out of forEach and skips the reporters after
     * it.
     */
    override fun sendInvite(code: String) {
        reporters.forEach {
            it.sendInvite(code)
        }
    }

    override fun sendApiUrl(url: String?) {
        reporters.forEach {
            it.sendApiUrl(url)
        }
    }

    override fun sendRegistration(login: String, currency: String) {
        reporters.forEach {
            it.sendRegistration(login, currency)
        }
    }

    override fun sendLogin(login: String, currency: String) {
        reporters.forEach {
            it.sendLogin(login, currency)
        }
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        reporters.forEach {
            it.sendRegistrationComplete(login, currency)
        }
    }

    override fun sendIdentification(login: String?, success: Boolean) {
        reporters.forEach {
            it.sendIdentification(login, success)
        }
    }

    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        reporters.forEach {
            it.sendStake(sport_id, live, sum, currency)
        }
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        reporters.forEach {
            it.sendExpress(sum, currency)
        }
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        reporters.forEach {
            it.sendSystem(sum, currency)
        }
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        reporters.forEach {
            it.sendPayTry(login, method, sum)
        }
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        reporters.forEach {
            it.sendPayCompleted(login, method, sum, currency)
        }
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        reporters.forEach {
            it.sendWithdraw(login, method, sum)
        }
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        reporters.forEach {
            it.sendSetEmail(login, email, success, reason)
        }
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
        reporters.forEach {
            it.sendChangeEmail(login, email, success, reason)
        }
    }

}
