/*
 * Gathers thirteen API interfaces behind one object: TorlerelApiCall implements all of them and
 * answers every call by passing its arguments, unchanged and in the same order, to the delegate
 * supplied for that area. No method adds logic, caching, threading or error handling. Whatever a
 * delegate returns, whether null, an unexecuted Retrofit Call or a raw byte array, reaches the
 * caller as is. The class keeps no state beyond the delegate references and enforces no call
 * order, so flows such as the staged profile edit or the email-code steps depend entirely on the
 * delegates and the server.
 */
package ru.torlerel.app.api.services

import java.util.HashMap

import retrofit2.Call

import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Auth2Response
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.ChangePassword2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.Registration2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.response.dev.VersionResponse
import ru.torlerel.app.api.response.olimpbet.IdentificationResponse
import ru.torlerel.app.api.services.impl.Act16Api
import ru.torlerel.app.api.services.impl.Act16ApiImpl
import ru.torlerel.app.api.services.impl.AuthApi
import ru.torlerel.app.api.services.impl.AuthApiImpl
import ru.torlerel.app.api.services.impl.BasketApi
import ru.torlerel.app.api.services.impl.BasketApiImlp
import ru.torlerel.app.api.services.impl.CpsApi
import ru.torlerel.app.api.services.impl.CpsApiImpl
import ru.torlerel.app.api.services.impl.DevApi
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.impl.FavoritesApi
import ru.torlerel.app.api.services.impl.FavoritesApiImpl
import ru.torlerel.app.api.services.impl.GeoApi
import ru.torlerel.app.api.services.impl.LineApi
import ru.torlerel.app.api.services.impl.LineApiImpl
import ru.torlerel.app.api.services.impl.MiscApi
import ru.torlerel.app.api.services.impl.MiscApiImpl
import ru.torlerel.app.api.services.impl.TorlerelBetApi
import ru.torlerel.app.api.services.impl.TorlerelBetApiImpl
import ru.torlerel.app.api.services.impl.ProofyApi
import ru.torlerel.app.api.services.impl.ProofyApiImpl
import ru.torlerel.app.api.services.impl.TotoApi
import ru.torlerel.app.api.services.impl.TotoApiImpl
import ru.torlerel.app.api.services.impl.UserApi
import ru.torlerel.app.api.services.impl.UserApiImpl

/**
 * Each constructor parameter backs one or more of the implemented interfaces. The geo delegate is
 * typed as the GeoApi interface rather than a concrete class, so any GeoApi fits there. Routing is
 * fixed in the one-line bodies below: moving a method to another delegate means editing only that
 * body. An abstract method added to any implemented interface also needs an override here, or the
 * class no longer compiles.
 */
class TorlerelApiCall constructor(
        private val authApiImpl: AuthApiImpl,
        private val lineApiImpl: LineApiImpl,
        private val userApiImpl: UserApiImpl,
        private val basketApiImlp: BasketApiImlp,
        private val act16ApiImpl: Act16ApiImpl,
        private val cpsApiImpl: CpsApiImpl,
        private val totoApiImpl: TotoApiImpl,
        private val favoritesApiImpl: FavoritesApiImpl,
        private val miscApiImpl: MiscApiImpl,
        private val devApiImpl: DevApiImpl,
        private val torlerelBetApiImpl: TorlerelBetApiImpl,
        private val proofyApiImpl: ProofyApiImpl,
        private val geoApiImpl: GeoApi
) : AuthApi, LineApi, UserApi, BasketApi, Act16Api, CpsApi, TotoApi, FavoritesApi, MiscApi, DevApi, TorlerelBetApi, ProofyApi, GeoApi {

    /**
     * Returns a non-null String, unlike most methods here, which return nullable parsed responses.
     */
    override fun getCountry(): String {
        return geoApiImpl.getCountry()
    }

    /**
     * Withdraw and deposit lists both come from the user delegate with the same PayList2Response
     * type, so callers tell them apart only by which method they called.
     */
    override fun getWithdrawMethod(): PayList2Response? {
        return userApiImpl.getWithdrawMethod()
    }

    override fun getDepositMethod(): PayList2Response? {
        return userApiImpl.getDepositMethod()
    }

    /**
     * Cashout is routed to the misc delegate, not the basket or user one. The amount travels as a
     * String, so the caller is responsible for its formatting.
     */
    override fun cashout(id: Int, amount: String): Cashout2Response? {
        return miscApiImpl.cashout(id, amount)
    }

    override fun getBetGames(): BetGames2Response? {
        return miscApiImpl.getBetGames()
    }

    /**
     * The two optional fields, skype and login, are nullable and forwarded as given. The call
     * below must list all eight arguments in the interface's order; most are Strings, so a swap
     * would still compile but send wrong data.
     */
    override fun postIdentification(
            phone: String,
            name: String,
            email: String,
            page1: String,
            page2: String,
            skype: String?,
            login: String?,
            idCallType: String
    ): IdentificationResponse? {
        return torlerelBetApiImpl.postIdentification(phone, name, email, page1, page2, skype, login, idCallType)
    }

    /**
     * All seven cps-prefixed methods go to the cps delegate; this one takes no arguments, so any
     * credentials come from the delegate's own context.
     */
    override fun cpsAuth(): CpsAuthResponse? {
        return cpsApiImpl.cpsAuth()
    }

    /**
     * The deposit sum is an Int here, whereas bet sums in the basket methods are Strings; phone
     * and email may be null.
     */
    override fun cpsDeposit(sum: Int, provider: String, phoneNumber: String?, email: String?): CpsInMoneyResponse? {
        return cpsApiImpl.cpsDeposit(sum, provider, phoneNumber, email)
    }

    /**
     * Withdrawal takes a ref_id String, presumably picked from one of the cps list calls below,
     * and a nullable email.
     */
    override fun cpsWithdraw(sum: Int, provider: String, ref_id: String, email: String?): CpsOutMoneyResponse? {
        return cpsApiImpl.cpsWithdraw(sum, provider, ref_id, email)
    }

    /**
     * Takes three String identifiers, all non-null, and forwards them without any check.
     */
    override fun cpsPayoutSms(id: String, uid: String, code: String): CpsPayoutSmsResponse? {
        return cpsApiImpl.cpsPayoutSms(id, uid, code)
    }

    override fun cpsSmscheck(auth_code: String): CpsSmscheckResponse? {
        return cpsApiImpl.cpsSmscheck(auth_code)
    }

    override fun cpsListCard(): CpsListCardResponse? {
        return cpsApiImpl.cpsListCard()
    }

    override fun cpsListYandex(): CpsListYandexResponse? {
        return cpsApiImpl.cpsListYandex()
    }

    /**
     * The version check is the only call on the dev delegate.
     */
    override fun getVersion(): VersionResponse? {
        return devApiImpl.getVersion()
    }

    /**
     * Adding a favourite needs both match and sport ids, while removal needs only the match id;
     * all three favourites calls return the same Favorites2Response type.
     */
    override fun addToFavorite(matchid: Long, sportid: Long): Favorites2Response? {
        return favoritesApiImpl.addToFavorite(matchid, sportid)
    }

    override fun removeFromFavorite(matchid: Long): Favorites2Response? {
        return favoritesApiImpl.removeFromFavorite(matchid)
    }

    override fun getFavorites(): Favorites2Response? {
        return favoritesApiImpl.getFavorites()
    }

    /**
     * Returns a Retrofit Call that has not run yet: the caller must execute or enqueue it, and a
     * single Call instance can be run only once (clone it to repeat). A null toto_id is forwarded
     * as is.
     */
    override fun getToto(toto_id: Long?): Call<TotoShow2Response> {
        return totoApiImpl.getToto(toto_id)
    }

    /**
     * Unlike getToto, these two return an already parsed, nullable Base2Response. getToto3 sends
     * the same kind of parameter map plus a hash and an Int sum.
     */
    override fun getToto2(parameters: HashMap<String, Long>): Base2Response? {
        return totoApiImpl.getToto2(parameters)
    }

    override fun getToto3(parameters: HashMap<String, Long>, hash: String, sum: Int): Base2Response? {
        return totoApiImpl.getToto3(parameters, hash, sum)
    }

    /**
     * The act16 group mixes two styles. Access, Rules, Add and Join return parsed nullable
     * results, while the other six methods return unexecuted Retrofit Calls the caller must run.
     */
    override fun act16Access(): Act16AccessResponse? {
        return act16ApiImpl.act16Access()
    }

    override fun act16Rules(): Act16RulesResponse? {
        return act16ApiImpl.act16Rules()
    }

    override fun act16List(): Call<Act16ListResponse> {
        return act16ApiImpl.act16List()
    }

    override fun act16ListPeriod(): Call<Act16ListPeriodResponse> {
        return act16ApiImpl.act16ListPeriod()
    }

    /**
     * act16Add requires a non-null cid, whereas act16Join accepts null and both share the
     * Act16Response type.
     */
    override fun act16Add(cid: Long): Act16Response? {
        return act16ApiImpl.act16Add(cid)
    }

    override fun act16Join(cid: Long?): Act16Response? {
        return act16ApiImpl.act16Join(cid)
    }

    override fun act16MyResult(): Call<Act16MyResultResponse> {
        return act16ApiImpl.act16MyResult()
    }

    /**
     * login and uid are non-null Strings, pos an Int, and id may be null; all four go to the
     * delegate in this order.
     */
    override fun act16Detail(login: String, uid: String, pos: Int, id: Long?): Call<Act16DetailResponse> {
        return act16ApiImpl.act16Detail(login, uid, pos, id)
    }

    /**
     * Winners arrive in the same Act16ListResponse type as act16List, so the same parsing code can
     * handle both.
     */
    override fun act16Winner(): Call<Act16ListResponse> {
        return act16ApiImpl.act16Winner()
    }

    override fun act16ShowPeriod(period: Int): Call<Act16ShowPeriodResponse> {
        return act16ApiImpl.act16ShowPeriod(period)
    }

    /**
     * Both history calls page by an Int offset; getHistory also takes a filter String that is not
     * checked here.
     */
    override fun getTransactionsHistory(offset: Int): TransactionHistoryResponse? {
        return userApiImpl.getTransactionsHistory(offset)
    }

    override fun getHistory(filter: String, offset: Int): History2Response? {
        return userApiImpl.getHistory(filter, offset)
    }

    /**
     * Referral data comes from the user delegate; only the deposit-bonus call needs a user_id,
     * passed as a String.
     */
    override fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse? {
        return userApiImpl.getReferralDepositBonuses(user_id)
    }

    override fun getReferrals(): ReferralsResponse? {
        return userApiImpl.getReferrals()
    }

    override fun getReferralCode(): ReferralCodeResponse? {
        return userApiImpl.getReferralCode()
    }

    /**
     * Three fast-bet variants share sport_id, apid, value, live and sum. The bonus variant adds
     * bonus_id, and the free-bet variant accepts a null sport_id and value.
     */
    override fun makeFastBetBonus(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String, bonus_id: Int): Base2Response? {
        return basketApiImlp.makeFastBetBonus(sport_id, apid, value, live, sum, bonus_id)
    }

    override fun makeFastBet(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Base2Response? {
        return basketApiImlp.makeFastBet(sport_id, apid, value, live, sum)
    }

    override fun makeFastBetFreeBet(sport_id: Long?, apid: String, value: Double?, live: Boolean, sum: String): Base2Response? {
        return basketApiImlp.makeFastBetFreeBet(sport_id, apid, value, live, sum)
    }

    /**
     * The single bet takes an untyped String map, so its keys are entirely the caller's and
     * delegate's concern.
     */
    override fun makeSingleBet(values: Map<String, String>): Base2Response? {
        return basketApiImlp.makeSingleBet(values)
    }

    /**
     * Email checking is the only proofy call and returns ProofyResponse from the non-api2 response
     * package.
     */
    override fun checkEmail(email: String): ProofyResponse? {
        return proofyApiImpl.checkEmail(email)
    }

    /**
     * Change, set and verify email all go to the user delegate with nullable Strings. Change takes
     * codes for both the old and the new address, set takes one code, and verify only a code.
     */
    override fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse? {
        return userApiImpl.changeUserEmail(emailNew, codeOld, codeNew)
    }

    /**
     * Both password fields are forwarded separately; nothing here compares them, so any match
     * check happens in the delegate or on the server.
     */
    override fun recoverSms(phone: String, smsCode: String, password: String, passwordRetype: String): RecoverSms2Response? {
        return authApiImpl.recoverSms(phone, smsCode, password, passwordRetype)
    }

    override fun recover(code: String, phone: String): Recover2Response? {
        return authApiImpl.recover(code, phone)
    }

    /**
     * All three recovery calls go to the auth delegate: recoverPassword takes a kind and data
     * pair, recover a code and phone.
     */
    override fun recoverPassword(kind: String, data: String): PasswordRecovery2Response? {
        return authApiImpl.recoverPassword(kind, data)
    }

    /**
     * setSpec sends an id with a String sum; getSpec takes nothing and both use the misc delegate.
     */
    override fun setSpec(id: Long, sum: String): SetSpec2Response? {
        return miscApiImpl.setSpec(id, sum)
    }

    override fun getSpec(): Spec2Response? {
        return miscApiImpl.getSpec()
    }

    override fun regPromocode(promo: String): Base2Response? {
        return miscApiImpl.regPromocode(promo)
    }

    override fun getFreebet(): Freebet2Response? {
        return miscApiImpl.getFreebet()
    }

    /**
     * Passes the Boolean straight through; a false is sent just like a true.
     */
    override fun accept(accept: Boolean): Base2Response? {
        return userApiImpl.accept(accept)
    }

    override fun getSlice2(sport_id: Long?): Slice2Response? {
        return lineApiImpl.getSlice2(sport_id)
    }

    /**
     * Returns a non-null raw ByteArray, not a parsed response, and accepts a null session.
     */
    override fun getRulesData(session: String?): ByteArray {
        return miscApiImpl.getRulesData(session)
    }

    /**
     * getBasket and getBasketResponse both yield a nullable Basket2Response from the same
     * delegate; any difference between them lies in the delegate.
     */
    override fun getBasket(): Basket2Response? {
        return basketApiImlp.getBasket()
    }

    override fun getBasketResponse(): Basket2Response? {
        return basketApiImlp.getBasketResponse()
    }

    override fun clearBasket(): Basket2Response? {
        return basketApiImlp.clearBasket()
    }

    override fun auth(login: String, password: String): Auth2Response? {
        return authApiImpl.auth(login, password)
    }

    /**
     * Three overloads of userEdit are chosen by argument count: none, eight Strings or one String.
     * They return the Step0, Step1 and Step2 response types respectively.
     */
    override fun userEdit(): UserEdit2Step0Response? {
        return userApiImpl.userEdit()
    }

    /**
     * All eight parameters are Strings, so keeping their order identical to the delegate's
     * signature is the only thing preventing fields from being sent in the wrong slots.
     */
    override fun userEdit(family: String, l_name: String, f_name: String, email: String, question: String, answer: String, passp: String, tel: String): UserEdit2Step1Response? {
        return userApiImpl.userEdit(family, l_name, f_name, email, question, answer, passp, tel)
    }

    override fun userEdit(email_code: String): UserEdit2Step2Response? {
        return userApiImpl.userEdit(email_code)
    }

    override fun getBalance(): Balance2Response? {
        return userApiImpl.getBalance()
    }

    /**
     * matchResult goes to the misc delegate with a nullable id, whereas getMatchResult below goes
     * to the user delegate with sport and match ids and a different response type.
     */
    override fun matchResult(matchid: Long?): MatchResultResponse? {
        return miscApiImpl.matchResult(matchid)
    }

    override fun getUserInfo(): UserInfo2Response? {
        return userApiImpl.getUserInfo()
    }

    /**
     * Password change lives on the auth delegate, not the user one.
     */
    override fun changePassword(old_pass: String, new_pass: String): ChangePassword2Response? {
        return authApiImpl.changePassword(old_pass, new_pass)
    }

    /**
     * Line calls share the isLive flag and a nullable time. getChamps needs a non-null sport_id,
     * while getMatches accepts null sport and champ ids.
     */
    override fun getChamps(isLive: Boolean, sport_id: Long, time: Int?): Champs2Response? {
        return lineApiImpl.getChamps(isLive, sport_id, time)
    }

    /**
     * Forwards a token with a name to the user delegate.
     */
    override fun setToken(token: String, name: String): SetToken2Response? {
        return userApiImpl.setToken(token, name)
    }

    override fun getMatches(isLive: Boolean, sport_id: Long?, champ_id: Long?, time: Int?): Matches2Response? {
        return lineApiImpl.getMatches(isLive, sport_id, champ_id, time)
    }

    override fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response? {
        return userApiImpl.getMatchResult(sportId, matchId)
    }

    override fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse? {
        return userApiImpl.setUserEmail(emailNew, code)
    }

    override fun verifyUserEmail(code: String?): EmailActionsResponse? {
        return userApiImpl.verifyUserEmail(code)
    }

    /**
     * System bets take a sum and system_id, both as Strings.
     */
    override fun makeBetSystem(sum: String, system_id: String): Base2Response? {
        return basketApiImlp.makeBetSystem(sum, system_id)
    }

    /**
     * Registration needs phone and an Int currency; promo and email may be null.
     */
    override fun register(phone: String, currency: Int, promo: String?, email: String?): Registration2Response? {
        return authApiImpl.register(phone, currency, promo, email)
    }

    /**
     * Express bets take only a sum, so the selections come from basket state held elsewhere.
     */
    override fun makeBetExpress(sum: String): Base2Response? {
        return basketApiImlp.makeBetExpress(sum)
    }

    override fun getSearch(query: String): Search2Response? {
        return miscApiImpl.getSearch(query)
    }

    /**
     * Takes the same parameters as makeFastBet but returns the updated basket instead of a bet
     * result.
     */
    override fun addToBasket(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Basket2Response? {
        return basketApiImlp.addToBasket(sport_id, apid, value, live, sum)
    }

    override fun getStakes2(isLive: Boolean, id: Long, sport_id: Long): Stakes2Response? {
        return lineApiImpl.getStakes2(isLive, id, sport_id)
    }

    /**
     * Removal identifies an entry by apid, a nullable value and the live flag, without sport_id or
     * sum.
     */
    override fun removeFromBasket(apid: String, value: Double?, live: Boolean): Basket2Response? {
        return basketApiImlp.removeFromBasket(apid, value, live)
    }

    /**
     * getSports takes only the live flag and a nullable time, as the top of the line hierarchy.
     */
    override fun getSports(isLive: Boolean, time: Int?): Sports2Response? {
        return lineApiImpl.getSports(isLive, time)
    }
}
