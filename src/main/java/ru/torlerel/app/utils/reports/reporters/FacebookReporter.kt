/*
 * Sends the app's events to Facebook App Events. The constructor initializes the Facebook SDK,
 * activates app event logging and creates the AppEventsLogger that every send method uses. Each
 * method fills a new Android Bundle, mostly with string values, and logs it under a name. Every
 * stake method logs two events: one for its own bet kind, then a shared "stake_all" event that
 * carries only sum and currency. Several interface methods are empty.
 */
package ru.torlerel.app.utils.reports.reporters

import android.content.Context
import android.os.Bundle

import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger

import java.math.BigDecimal

class FacebookReporter(val context: Context) : ITorlerelReporter {
    /**
     * Declared lateinit but assigned in init, so it is set before any send method can run on the
     * object.
     */
    private lateinit var logger: AppEventsLogger

    init {
        // The SDK is initialized before app activation and before the logger is created.
        FacebookSdk.sdkInitialize(context)
        AppEventsLogger.activateApp(context)
        logger = AppEventsLogger.newLogger(context)

    }

    override fun sendInvite(code: String) {

    }

    override fun sendApiUrl(url: String?) {

    }

    override fun sendRegistration(login: String, currency: String) {
    }

    override fun sendLogin(login: String, currency: String) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("currency", currency)
        logger.logEvent("login", bundle)
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("currency", currency)
        // Completing registration logs two events: the custom REGISTRATION_COMPLETE and
        // fb_mobile_complete_registration, with the currency value placed under the
        // fb_registration_method key.
        logger.logEvent("REGISTRATION_COMPLETE", bundle)

        val fbBundle = Bundle()
        fbBundle.putString("login", login)
        fbBundle.putString("fb_registration_method", currency)
        logger.logEvent("fb_mobile_complete_registration", fbBundle)
    }

    override fun sendIdentification(login: String?, success: Boolean) {
        val bundle = Bundle()
        // login may be null and is passed to putString as it is; success is encoded as "1" or "0".
        bundle.putString("login", login)
        bundle.putString("success", if (success) "1" else "0")
        logger.logEvent("identification_complete", bundle)
    }

    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        val bundle = Bundle()
        // Only the sport id is stored as a long; sum goes through BigDecimal.toString, so 12.50 is
        // sent as "12.50" with its scale kept.
        bundle.putLong("sportid", sport_id)
        bundle.putString("live", if (live) "1" else "0")
        bundle.putString("sum", sum.toString())
        bundle.putString("currency", currency ?: "null")
        logger.logEvent("STAKE", bundle)

        // The summary event holds only sum and currency, the same fields that sendExpress and
        // sendSystem also log under "stake_all".
        val allBundle = Bundle()
        allBundle.putString("sum", sum.toString())
        allBundle.putString("currency", currency ?: "null")
        logger.logEvent("stake_all", allBundle)
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        val bundle = Bundle()
        bundle.putString("sum", sum.toString())
        bundle.putString("currency", currency ?: "null")
        logger.logEvent("EXPRESS", bundle)

        // Mirrors sendStake: a kind-specific "EXPRESS" event followed by the shared "stake_all"
        // event.
        val allBundle = Bundle()
        allBundle.putString("sum", sum.toString())
        allBundle.putString("currency", currency ?: "null")
        logger.logEvent("stake_all", allBundle)
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        val bundle = Bundle()
        bundle.putString("sum", sum.toString())
        bundle.putString("currency", currency ?: "null")
        logger.logEvent("SYSTEM", bundle)

        // A system bet produces both "SYSTEM" and the shared "stake_all" event with identical sum
        // and currency.
        val allBundle = Bundle()
        allBundle.putString("sum", sum.toString())
        allBundle.putString("currency", currency ?: "null")
        logger.logEvent("stake_all", allBundle)
    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
//        no used in FB
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("method", method)
        bundle.putString("sum", sum.toString())
        // A null currency is written as the text "null" rather than left out of the bundle.
        bundle.putString("currency", currency ?: "null")
        logger.logEvent("deposit_successfull", bundle)
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        val bundle = Bundle()
        bundle.putString("login", login)
        bundle.putString("method", method)
        // The withdrawal sum is sent as a positive string, and no currency is attached.
        bundle.putString("sum", sum.toString())
        logger.logEvent("withdraw_successfull", bundle)
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        // An event is logged only when the email set succeeded; reason is ignored in both cases.
        if (success) {
            val bundle = Bundle()
            bundle.putString("login", login)
            bundle.putString("email", email)
            logger.logEvent("email_set", bundle)
        }
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {

    }

}
