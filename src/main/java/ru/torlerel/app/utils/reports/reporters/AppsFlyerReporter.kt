/*
 * Forwards the app's account, betting and payment events to AppsFlyer through the singleton
 * AppsFlyerLib, as one implementation of ITorlerelReporter. The constructor enables uninstall
 * tracking, initializes the SDK with a conversion listener tied to the Application, and then
 * starts tracking. Every later trackEvent call relies on that setup having already run. Each send
 * method builds a new parameter map and posts one named event, and several interface methods are
 * empty and send nothing.
 */
package ru.torlerel.app.utils.reports.reporters

import android.app.Application
import android.util.Log

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib

import java.math.BigDecimal

/**
 * The Application is kept as a property because every trackEvent call takes it as its context.
 */
class AppsFlyerReporter(val app: Application) : ITorlerelReporter {
    private val DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    private val SENDER_ID = "YOUR_SENDER_ID"

    init {
        // Uninstall tracking is enabled with the sender id before init, and startTracking runs
        // last, once init has received the key and the listener.
        AppsFlyerLib.getInstance().enableUninstallTracking(SENDER_ID);
        AppsFlyerLib.getInstance().init(DEV_KEY, object : AppsFlyerConversionListener {
            // All four listener callbacks only write a debug line under the "TEST" tag; conversion
            // and attribution data are neither stored nor passed on.
            override fun onInstallConversionDataLoaded(map: Map<String, String>) {
                Log.d("TEST", "on install success")
            }

            override fun onInstallConversionFailure(s: String) {
                Log.d("TEST", "on install fail")
            }

            override fun onAppOpenAttribution(map: Map<String, String>) {
                Log.d("TEST", "on app attribution")
            }

            override fun onAttributionFailure(s: String) {
                Log.d("TEST", "on attribution fail")
            }
        }, app)
        AppsFlyerLib.getInstance().startTracking(app)
    }

    override fun sendRegistration(login: String, currency: String) {
    }

    override fun sendLogin(login: String, currency: String) {
        AppsFlyerLib.getInstance().trackEvent(app, "login", hashMapOf<String, Any?>("login" to login, "af_currency" to currency))
    }

    override fun sendRegistrationComplete(login: String, currency: String) {
        AppsFlyerLib.getInstance().trackEvent(app, "af_complete_registration", hashMapOf<String, Any?>("login" to login, "af_success" to "true", "af_currency" to currency))
    }

    override fun sendIdentification(login: String?, success: Boolean) {
        // A null login is sent as the literal text "null" rather than left out, so the map never
        // holds a null login.
        AppsFlyerLib.getInstance().trackEvent(app, "identification_complete", hashMapOf<String, Any?>("login" to (login ?: "null"), "af_success" to success))
    }

    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        // Single stakes, expresses and systems share the event name "stake_all" and differ only by
        // af_content_type; live is sent as text, for example true gives "1".
        AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf<String, Any?>("sport_id" to sport_id, "live" to (if (live) "1" else "0"), "af_content_type" to "ordinar", "af_revenue" to sum, "af_currency" to (currency ?: "null")))
    }

    override fun sendExpress(sum: BigDecimal, currency: String?) {
        AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf<String, Any?>("af_content_type" to "express", "af_revenue" to sum, "af_currency" to (currency ?: "null")))
    }

    override fun sendSystem(sum: BigDecimal, currency: String?) {
        AppsFlyerLib.getInstance().trackEvent(app, "stake_all", hashMapOf<String, Any?>("af_content_type" to "system", "af_revenue" to sum, "af_currency" to (currency ?: "null")))
    }

    override fun sendInvite(code: String) {
    }

    override fun sendApiUrl(url: String?) {

    }

    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {
        // Only login and method go into the map; the sum argument is not reported.
        AppsFlyerLib.getInstance().trackEvent(app, "paytry", hashMapOf<String, Any?>("login" to login, "method" to method))
    }

    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        AppsFlyerLib.getInstance().trackEvent(app, "deposit_successfull", hashMapOf<String, Any?>("login" to login, "method" to method, "af_revenue" to sum, "af_currency" to (currency ?: "null")))
    }

    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        // The withdrawal amount is negated before sending, so withdrawing 100.00 reports
        // af_revenue as -100.00.
        AppsFlyerLib.getInstance().trackEvent(app, "withdraw_successfull", hashMapOf<String, Any?>("login" to login, "method" to method, "af_revenue" to sum.negate()))
    }

    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        // Only a successful email set is tracked; on failure nothing is sent, and reason is never
        // used.
        if (success)
            AppsFlyerLib.getInstance().trackEvent(app, "email_set", hashMapOf<String, Any?>("login" to login, "email" to email))
    }

    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {

    }

}
