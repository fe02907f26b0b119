/*
 * Payment calls: auth and SMS check, deposit and withdrawal with a provider, a payout SMS
 * confirmation, and listing saved cards or Yandex wallets. Each returns a parsed response, or
 * null.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse

interface CpsApi {
    fun cpsAuth() : CpsAuthResponse?
    fun cpsSmscheck(auth_code: String) : CpsSmscheckResponse?
    fun cpsDeposit(sum: Int, provider: String, phoneNumber: String?, email: String?): CpsInMoneyResponse?
    fun cpsWithdraw(sum: Int, provider: String, ref_id: String, email: String?): CpsOutMoneyResponse?
    fun cpsPayoutSms(id: String, uid: String, code: String): CpsPayoutSmsResponse?
    fun cpsListCard(): CpsListCardResponse?
    fun cpsListYandex(): CpsListYandexResponse?
}
