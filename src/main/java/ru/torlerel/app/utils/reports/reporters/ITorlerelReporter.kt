package ru.torlerel.app.utils.reports.reporters

import java.math.BigDecimal

/**
 * The common set of analytics events. TorlerelReporter forwards every call to each implementation, so
 * a new method must be handled by every reporter.
 */
interface ITorlerelReporter {

    fun sendInvite(code: String)
    fun sendApiUrl(url: String?)
    fun sendRegistration(login: String, currency: String)
    fun sendLogin(login: String, currency: String)
    fun sendRegistrationComplete(login: String, currency: String)
    fun sendIdentification(login: String?, success: Boolean)
    fun sendStake(sport_id: Long, live: Boolean, sum: BigDecimal, currency: String?)
    fun sendExpress(sum: BigDecimal, currency: String?)
    fun sendSystem(sum: BigDecimal, currency: String?)
    fun sendPayTry(login: String, method: String, sum: BigDecimal)
    fun sendPayCompleted(login: String, method: String, sum: BigDecimal, currency: String?)
    fun sendWithdraw(login: String, method: String, sum: BigDecimal)
    fun sendSetEmail(login: String, email: String, success: Boolean, reason: String?)
    fun sendChangeEmail(login: String, email: String, success: Boolean, reason: String?)


}
