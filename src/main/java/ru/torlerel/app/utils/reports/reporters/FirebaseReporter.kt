/*
 * Sends app analytics to Firebase Analytics through one shared FirebaseAnalytics instance. Each
 * interface method packs its arguments into a Bundle and logs it under a fixed event name. The
 * three setters outside the interface store the user id and user properties instead. Bet methods
 * log two events, their own plus a shared STAKE_ALL, and the email methods also record a non-fatal
 * exception in Crashlytics.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import android.os.Bundle

import com.crashlytics.android.Crashlytics
import com.google.firebase.analytics.FirebaseAnalytics

import java.math.BigDecimal

class FirebaseReporter(app: Application) : ITorlerelReporter {

    /**
     * Obtained once from the Application at construction and reused by every method; getInstance
     * hands back the app-wide analytics object.
     */
    val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(app)

    fun setLastUrl(url: String) {
        firebaseAnalytics.setUserProperty("LAST_URL", url)
    }

    fun setApiUrl(url: String) {
        firebaseAnalytics.setUserProperty("API_URL", url)
    }

    /**
     * The user id gets the login as given, null included, while orEmpty stores a null login as an
     * empty USER_ID property.
     */
    fun setUserLogin(login: String?) {
        firebaseAnalytics.setUserId(login)
        firebaseAnalytics.setUserProperty("USER_ID", login.orEmpty())
    }

    override fun sendInvite(code: String) {
        val bundle = Bundle()
        bundle.putString("code", code)
        firebaseAnalytics.logEvent("ShareInvite", bundle)
    }

    override fun sendApiUrl(url: String?) {
        val bundle = Bundle()
        bundle.putString("url", url)
        firebaseAnalytics.logEvent("CurrentProxy", bundle)
    }

    override fun sendRegistration(login: String, currency: String) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("currency", currency)
        firebaseAnalytics.logEvent("REGISTRATION", bundle)
    }

    override fun sendLogin(login: String, currency: String) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("currency", currency)
        firebaseAnalytics.logEvent("LOGIN", bundle)
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("currency", currency)
        firebaseAnalytics.logEvent("REGISTRATION_COMPLETE", bundle)
    }

    /**
     * Success goes as the string "1" or "0", the same encoding sendStake uses for live.
     */
    override fun sendIdentification(login: String?, success: Boolean) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("success", if (success) "1" else "0")
        firebaseAnalytics.logEvent("IDENTIFICATION", bundle)
    }

    /**
     * Logs STAKE with sport and live fields, then STAKE_ALL with only sum and currency, so every
     * bet kind also lands under one event name. Sums are BigDecimal.toString text, so 10.50 is
     * sent as "10.50" with its scale kept, and a null currency becomes the text "null".
     */
    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        firebaseAnalytics.run {
            val bundle = Bundle()
            bundle.putLong("sportid", sport_id)
            bundle.putString("live", if (live) "1" else "0")
            bundle.putString("sum", sum.toString())
            bundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("STAKE", bundle)
            val allBundle = Bundle()
            allBundle.putString("sum", sum.toString())
            allBundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("STAKE_ALL", allBundle)
        }
    }

    /**
     * Same two-event pattern as sendStake without the sport and live fields: EXPRESS, then
     * STAKE_ALL.
     */
    override fun sendExpress(sum: BigDecimal, currency: String?) {
        firebaseAnalytics.run {
            val bundle = Bundle()
            bundle.putString("sum", sum.toString())
            bundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("EXPRESS", bundle)
            val allBundle = Bundle()
            allBundle.putString("sum", sum.toString())
            allBundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("STAKE_ALL", allBundle)
        }
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        firebaseAnalytics.run {
            val bundle = Bundle()
            bundle.putString("sum", sum.toString())
            bundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("SYSTEM", bundle)
            val allBundle = Bundle()
            allBundle.putString("sum", sum.toString())
            allBundle.putString("currency", currency ?: "null")
            firebaseAnalytics.logEvent("STAKE_ALL", allBundle)
        }
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("method", method)
        bundle.putString("sum", sum.toString())
        firebaseAnalytics.logEvent("PAYTRY", bundle)
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("method", method)
        bundle.putString("sum", sum.toString())
        firebaseAnalytics.logEvent("PAYCOMPLETED", bundle)
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("method", method)
        bundle.putString("sum", sum.toString())
        firebaseAnalytics.logEvent("WITHDRAWAL", bundle)
    }

    /**
     * Here success is a real boolean, and the reason key is added only when reason is non-null.
     * The exception is built, not thrown, so Crashlytics records it and the method returns
     * normally; its class tells success from failure.
     */
    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("email", email)
        bundle.putBoolean("success", success)
        reason?.let { bundle.putString("reason", it) }
        firebaseAnalytics.logEvent("EMAIL_SET", bundle)
        Crashlytics.logException(if (success) EmailSetSucessException(email) else EmailSetFailException(reason, email))
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("email", email)
        bundle.putBoolean("success", success)
        reason?.let { bundle.putString("reason", it) }
        firebaseAnalytics.logEvent("EMAIL_CHANGE", bundle)
        Crashlytics.logException(if (success) EmailChangeSuccessException(email) else EmailChangeFailException(reason, email))
    }

    /**
     * Failure messages join reason, a space and the email, so reason "busy" with email "m" gives
     * "busy m", and a null reason gives "null m".
     */
    class EmailSetSucessException(email: String) : Exception(email)
    class EmailSetFailException(reason: String?, email: String) : Exception(reason + " $email")
    class EmailChangeSuccessException(email: String) : Exception(email)
    class EmailChangeFailException(reason: String?, email: String) : Exception(reason + " $email")
}
