/*
 * Declares the account operations reached through the API: balance, profile and history lookups, a
 * profile edit in three overloads, token registration, payment method lists, email set, change and
 * verify, referral data and an accept flag. Every method returns a nullable response, so callers
 * must handle null from each one.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse

/**
 * The userEdit overloads differ only in their parameters: none, a single email_code, or eight
 * profile fields. Each one returns its own step response type, so the caller must call the
 * overload that matches the step it is on.
 */
interface UserApi {
    /**
     * Takes no arguments, so which account's balance comes back depends entirely on the
     * implementation's own state.
     */
    fun getBalance(): Balance2Response?
    fun getUserInfo(): UserInfo2Response?
    fun getHistory(filter: String, offset: Int): History2Response?
    fun userEdit(): UserEdit2Step0Response?

    fun userEdit(
        email_code: String
    ): UserEdit2Step2Response?

    fun userEdit(
        family: String,
        l_name: String,
        f_name: String,
        email: String,
        question: String,
        answer: String,
        passp: String,
        tel: String
    ): UserEdit2Step1Response?

    fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response?

    fun setToken(token: String, name: String): SetToken2Response?

    fun getDepositMethod(): PayList2Response?

    fun getWithdrawMethod(): PayList2Response?

    //Transactions
    fun getTransactionsHistory(offset: Int): TransactionHistoryResponse?

    // EMAIL
    fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse?
    fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse?
    fun verifyUserEmail(code: String?): EmailActionsResponse?

    // Referral System
    fun getReferralCode(): ReferralCodeResponse?
    fun getReferrals(): ReferralsResponse?
    fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse?

    fun accept(accept : Boolean): Base2Response?
}
