package ru.torlerel.app.utils.reports.reporters

import android.app.Application

import com.yandex.metrica.YandexMetrica

import java.math.BigDecimal

class YandexMetricaReporter(app: Application) : ITorlerelReporter {
    init {
        // Activity auto-tracking is switched on as soon as the reporter is constructed.
        YandexMetrica.enableActivityAutoTracking(app)
    }

    /**
     * Builds a JSON-like object string from the pairs; nested [Parameters] are inserted unquoted.
     */
    private fun makeParameters(vararg pairs: Pair<String, Any?>):
        Parameters = Parameters(HashMap<String, Any?>(pairs.size).apply { pairs.forEach { put(it.first, it.second) } }
        .entries.map {
            // Pairs pass through a HashMap, so a repeated key keeps its last value and the output
            // key order need not match argument order. Only nested Parameters go in unquoted, so
            // they stay JSON objects. Every other value, numbers and null included, is written as
            // a quoted string; for example, 100 becomes "100".
            when (it.value) {
                is Parameters -> "\"${it.key}\":${it.value}"
                else -> "\"${it.key}\":\"${it.value}\""
            }
        }.joinToString(prefix = "{", postfix = "}"))

    override fun sendInvite(code: String) {
        YandexMetrica.reportEvent("ShareInvite", makeParameters("code" to code).toString())
    }

    override fun sendApiUrl(url: String?) {
        // A null url is reported as the quoted string "null".
        YandexMetrica.reportEvent("CurrentProxy", makeParameters("url" to url).toString())
    }

    /**
     * Register function. Reports nothing.
     *
     * @param login  Login of the user.
     * @param currency Currency code.
     */
    override fun sendRegistration(login: String, currency: String) {

    }

    /**
     * Login function.
     *
     * @param login  Login of the user.
     * @param currency Currency code.
     */
    override fun sendLogin(login: String, currency: String) {
        YandexMetrica.reportEvent("login", makeParameters("login" to login, "currency" to currency).toString())
    }

    /**
     * Registration function which signs end of registration.
     *
     * @param login  Login of the user.
     * @param currency Currency code.
     */
    override fun sendRegistrationComplete(login: String, currency: String) {
        YandexMetrica.reportEvent("registration_complete", makeParameters("login" to login, "currency" to currency).toString())
    }

    /**
     * Function to report identification complete
     *
     * @param login Login of the user.
     * @param success Whenever identification completed successfully (true) or not (false)
     */
    override fun sendIdentification(login: String?, success: Boolean) {
        // A null login is sent as the text "null", and success as "1" or "0".
        YandexMetrica.reportEvent("identification_complete", makeParameters("login" to (login ?: "null"), "success" to if (success) { "1" } else { "0" }).toString())
    }

    /**
     * Stake function.
     *
     * @param sport_id Sport id.
     * @param live       1 for live, 0 for forecast
     * @param sum        stake sum.
     * @param currency   Currency
     */
    override fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?) {
        YandexMetrica.reportEvent("STAKE", makeParameters("sportid" to sport_id, "live" to if (live) { "1" } else { "0" }, "sum" to sum, "currency" to (currency ?: "null")).toString())
        // "stake_all" repeats the STAKE fields nested under "ordinar", e.g.
        // {"ordinar":{"sportid":"7","live":"1","sum":"100","currency":"RUB"}}, with inner key
        // order following the HashMap.
        YandexMetrica.reportEvent("stake_all", makeParameters("ordinar" to makeParameters("sportid" to sport_id, "live" to if (live) { "1" } else { "0" }, "sum" to sum, "currency" to (currency ?: "null"))).toString())
    }

    /**
     * Express stake function.
     *
     * @param sum Stake sum.
     * @param currency Stake currency.
     */
    override fun sendExpress(sum: BigDecimal, currency: String?) {
        YandexMetrica.reportEvent("EXPRESS", makeParameters("sum" to sum, "currency" to (currency ?: "null")).toString())
        // Unlike the "ordinar" form, the express entry in "stake_all" also carries "sum" at the
        // top level.
        YandexMetrica.reportEvent("stake_all", makeParameters("express" to makeParameters("sum" to sum, "currency" to (currency ?: "null")), "sum" to sum).toString())
    }

    /**
     * System stake function.
     *
     * @param sum  Stake sum.
     * @param currency Stake currency.
     */
    override fun sendSystem(sum: BigDecimal, currency: String?) {
        YandexMetrica.reportEvent("SYSTEM", makeParameters("sum" to sum, "currency" to (currency ?: "null")).toString())
        // The system entry follows the express shape: nested fields under "system" plus a
        // top-level "sum".
        YandexMetrica.reportEvent("stake_all", makeParameters("system" to makeParameters("sum" to sum, "currency" to (currency ?: "null")), "sum" to sum).toString())
    }

    /**
     * Payment attempt report.
     *
     * @param login   Login of the user.
     * @param method  Payment method.
     * @param sum     Payment sum.
     */
    override fun sendPayTry(login: String, method: String, sum: BigDecimal) {

        YandexMetrica.reportEvent("PAYTRY", makeParameters("login" to login, "method" to method).toString())
    }

    /**
     * Completed deposit report.
     *
     * @param login    Login of the user.
     * @param method   Payment method.
     * @param sum      Payment sum.
     * @param currency Payment currency
     */
    override fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?) {
        YandexMetrica.reportEvent("deposit_successfull", makeParameters("login" to login, "method" to method, "sum" to sum).toString())
    }

    /**
     * Withdraw request sent report.
     *
     * @param login  Login of the user.
     * @param method Payment method.
     * @param sum    Payment sum.
     */
    override fun sendWithdraw(login: String, method: String, sum: BigDecimal) {
        YandexMetrica.reportEvent("withdraw_successfull", makeParameters("login" to login, "method" to method, "sum" to sum).toString())
    }

    /**
     * Function which sends report about user setting email; reported only on success.
     *
     * @param login  Login of the user.
     * @param email  Email set.
     * @param success Was action successful.
     * @param reason  Reason for failure. May be null if success.
     */
    override fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?) {
        // Failed attempts are not reported, and reason is never sent.
        if(success) {
            YandexMetrica.reportEvent("email_set", makeParameters("login" to login, "email" to email).toString())
        }
    }

    /**
     * Function about user sending verification email. Reports nothing.
     *
     * @param login  Login of the user.
     * @param email  Email sent to.
     * @param success Was action successful.
     * @param reason  If not, what was reason.
     */
    override fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?) {
    }

    /**
     * Wraps an already built object string so that makeParameters nests it as an object rather
     * than quoting it.
     */
    class Parameters(val value: String) {
        override fun toString(): String
            = value
    }
}
