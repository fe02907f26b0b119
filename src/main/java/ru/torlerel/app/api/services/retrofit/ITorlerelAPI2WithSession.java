/*
 * Retrofit declarations for the account, betting, basket, payment, referral, act16 and toto calls.
 * Each method posts a form-encoded body to a fixed path, and Retrofit parses the reply into the
 * declared response type. Overloads that share a path, such as basketSave or the useredit steps,
 * differ only in the form keys they send and in how the reply is parsed. Most calls carry
 * @AddSession and some also carry @AddTimeShift; getBalance and the three email calls carry
 * neither. Many calls take a dummy field only because a form-encoded method must have at least one
 * field.
 */
package ru.torlerel.app.api.services.retrofit;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.TransactionHistoryResponse;
import ru.torlerel.app.api.response.annotations.AddSession;
import ru.torlerel.app.api.response.annotations.AddTimeShift;
import ru.torlerel.app.api.response.api2.Balance2Response;
import ru.torlerel.app.api.response.api2.Base2Response;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.api.response.api2.Basket2SaveResponse;
import ru.torlerel.app.api.response.api2.BetGames2Response;
import ru.torlerel.app.api.response.api2.Cashout2Response;
import ru.torlerel.app.api.response.api2.Champs2Response;
import ru.torlerel.app.api.response.api2.ChangePassword2Response;
import ru.torlerel.app.api.response.api2.EmailActionsResponse;
import ru.torlerel.app.api.response.api2.Favorites2Response;
import ru.torlerel.app.api.response.api2.Freebet2Response;
import ru.torlerel.app.api.response.api2.History2Response;
import ru.torlerel.app.api.response.api2.MatchResult2Response;
import ru.torlerel.app.api.response.api2.Matches2Response;
import ru.torlerel.app.api.response.api2.PayList2Response;
import ru.torlerel.app.api.response.api2.Search2Response;
import ru.torlerel.app.api.response.api2.SetSpec2Response;
import ru.torlerel.app.api.response.api2.SetToken2Response;
import ru.torlerel.app.api.response.api2.Slice2Response;
import ru.torlerel.app.api.response.api2.Spec2Response;
import ru.torlerel.app.api.response.api2.Sports2Response;
import ru.torlerel.app.api.response.api2.Stakes2Response;
import ru.torlerel.app.api.response.api2.TotoCheck2Response;
import ru.torlerel.app.api.response.api2.TotoSave2Response;
import ru.torlerel.app.api.response.api2.TotoShow2Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response;
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response;
import ru.torlerel.app.api.response.api2.UserInfo2Response;
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse;
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse;
import ru.torlerel.app.api.response.api2.act16.Act16Response;
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse;
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse;
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse;
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse;
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse;
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse;
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse;
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse;
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse;
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse;

//Запросы которые можно посылать с refresh session
public interface ITorlerelAPI2WithSession {
    // Получаем кэшаут для указанной ставки
    @FormUrlEncoded
    @POST("/api/user/cashout")
    @AddSession
    Call<Cashout2Response> cashout(
            @Field("bet_id") Integer bet_id,
            @Field("amount") String amount
    );

    // Слепок матчей по пользователю
    @FormUrlEncoded
    @POST("/api/matches")
    @AddSession
    @AddTimeShift
    Call<Matches2Response> matches(
            @Field("live") String live,
            @Field("sport_id") String sportId,
            @Field("id") String id,
            @Field("time") Integer time
    );

    /**
     * sport_id and id are primitive longs, so both keys are always sent; passing 0 sends "0" and
     * does not leave the key out.
     */
    @FormUrlEncoded
    @POST("/api/stakes")
    @AddSession
    @AddTimeShift
    Call<Stakes2Response> stakes(
            @Field("live") String live,
            @Field("sport_id") long sportId,
            @Field("id") long id
    );

    @FormUrlEncoded
    @POST("/api/slice")
    @AddSession
    @AddTimeShift
    Call<Slice2Response> slice(
            @Field("live") int live,
            @Field("sport_id") Long sportId
    );

    /**
     * time is a boxed Integer, so a null time drops the key from the form, just as in matches and
     * champs.
     */
    @FormUrlEncoded
    @POST("/api/sports")
    @AddSession
    @AddTimeShift
    Call<Sports2Response> sports(
            @Field("live") String live,
            @Field("time") Integer time
    );

    /**
     * All three values are strings or boxed values, so any of them passed as null is left out of
     * the body.
     */
    @FormUrlEncoded
    @POST("/api/champs")
    @AddSession
    @AddTimeShift
    Call<Champs2Response> champs(
            @Field("live") String live,
            @Field("sport_id") String sportId,
            @Field("time") Integer time
    );

    /**
     * Uses the same response type and cid key as act16Join; only the path differs.
     */
    @FormUrlEncoded
    @POST("/api/actions/act16/add") // Добавляем очки в недельного слота
    @AddSession
    Call<Act16Response> act16Add(
            @Field("cid") Long cid
    );

    @FormUrlEncoded
    @POST("/api/actions/act16/join") // Добавляем нового игрока в действующий слот
    @AddSession
    Call<Act16Response> act16Join(
            @Field("cid") Long cid
    );

    /**
     * Boxed pos and id that are left null are not sent, while login and uid go as given.
     */
    @FormUrlEncoded // Получаем информацию по конкретной акции
    @POST("/api/actions/act16/show")
    @AddSession
    Call<Act16DetailResponse> act16Detail(
            @Field("login") String login,
            @Field("uid") String uid,
            @Field("pos") Integer pos,
            @Field("id") Long id
    );

    /**
     * Shares Act16ListResponse with act16Winner, so both replies parse through one model.
     */
    @FormUrlEncoded // Получаем список передних мест каждой недели
    @POST("/api/actions/act16/")
    @AddSession
    @AddTimeShift
    Call<Act16ListResponse> act16List(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded // Получаем список периодов
    @POST("/api/actions/act16/listperiod")
    @AddSession
    @AddTimeShift
    Call<Act16ListPeriodResponse> act16ListPeriod(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded // Получаем информацию о результатах по пользователю
    @POST("/api/actions/act16/myresult")
    @AddSession
    Call<Act16MyResultResponse> act16MyResult(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded // Получаем правила акций
    @POST("/api/actions/act16/rules")
    @AddSession
    @AddTimeShift
    Call<Act16RulesResponse> act16Rules(
            @Field("dummy") String dummy
    );

    /**
     * period is sent as the decimal text of the Integer, or left out when null.
     */
    @FormUrlEncoded // Покажем итоги по определённому периоду
    @POST("/api/actions/act16/showperiod")
    @AddSession
    @AddTimeShift
    Call<Act16ShowPeriodResponse> act16ShowPeriod(
            @Field("period") Integer period
    );

    /**
     * Posts to a different path from act16List but is read into the same Act16ListResponse.
     */
    @FormUrlEncoded
    @POST("/api/actions/act16/winner")
    @AddSession
    @AddTimeShift
    Call<Act16ListResponse> act16Winner(
            @Field("winners") Integer winners
    );

    /**
     * Retrofit URL-encodes form values, so spaces and Cyrillic letters in text need no escaping by
     * the caller.
     */
    @FormUrlEncoded // Поиск
    @POST("/api/search")
    @AddSession
    @AddTimeShift
    Call<Search2Response> search(
            @Field("text") String text
    );

    @FormUrlEncoded // Получаем список спец.ставок по событиям
    @POST("/api/spec")
    @AddSession
    Call<Spec2Response> spec(
            @Field("dummy") String dummy
    );

    /**
     * betsum is a String, so the amount reaches the server exactly as the caller formats it,
     * decimal separator included.
     */
    @FormUrlEncoded // Установка специального спорт-предложения
    @POST("/api/spec/set")
    @AddSession
    Call<SetSpec2Response> setSpec(
            @Field("id") long id,
            @Field("betsum") String betsum
    );

    // Получаем список избранных событий по этому пользователю
    @FormUrlEncoded
    @POST("/api/favorites")
    @AddSession
    Call<Favorites2Response> favorites(
            @Field("dummy") String dummy
    );

    // Добавляем избранное событие
    @FormUrlEncoded
    @POST("/api/favorites/add")
    @AddSession
    Call<Favorites2Response> favoritesAdd(
            @Field("id") long id,
            @Field("sport_id") long sport_id
    );

    // Удаляем избранное событие
    @FormUrlEncoded
    @POST("/api/favorites/delete")
    @AddSession
    Call<Favorites2Response> favoritesDelete(
            @Field("id") long id
    );

    // Получаем баланс по пользователю
    @FormUrlEncoded
    @POST("/api/user/balance")
    Call<Balance2Response> getBalance(
            @Field("dummy") String dummy
    );

    // Получаем текущий бездепозит по пользователю
    @FormUrlEncoded
    @POST("/api/actions/freebet")
    @AddSession
    Call<Freebet2Response> freebet(
            @Field("dummy") String dummy
    );

    /**
     * All three parameters are primitive ints, so each key is always present in the form.
     */
    @FormUrlEncoded
    @POST("/api/getbetgames")
    @AddSession
    Call<BetGames2Response> getBetGames(
            @Field("notmobile") int notmobile,
            @Field("onlytoken") int onlytoken,
            @Field("html") int html
    );

    // Получаем корзину
    @FormUrlEncoded
    @POST("/api/basket")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basket(
            @Field("dummy") String dummy
    );

    /**
     * Returns the same Basket2Response as basket, basketDelete and basketAdd, so the basket state
     * can be read from any of these replies.
     */
    @FormUrlEncoded // Очищаем корзину от всех предложений.
    @POST("/api/basket/clear")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketClear(
            @Field("dummy") String dummy
    );

    /**
     * coefs_ids goes as one form value under a single key, whatever the string contains.
     */
    @FormUrlEncoded // Удаляем предложение из корзины
    @POST("/api/basket/delete")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketDelete(
            @Field("coefs_ids") String coefs_ids
    );

    /**
     * EXPRESS overload, sending sum and system_type as named keys. Java separates it from the
     * SYSTEM overload by its parameter types.
     */
    @FormUrlEncoded // cохраняем корзину по ставке. EXPRESS
    @POST("/api/basket/save")
    @AddSession
    @AddTimeShift
    Call<Basket2SaveResponse> basketSave(
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("bet_type") int bet_type,
            @Field("system_type") String system_type
    );

    /**
     * SYSTEM overload: each entry of query becomes its own form key, so the caller picks the keys
     * at run time. Retrofit throws if the map, or any key or value in it, is null.
     */
    @FormUrlEncoded // cохраняем корзину по ставке. SYSTEM
    @POST("/api/basket/save")
    @AddSession
    @AddTimeShift
    Call<Basket2SaveResponse> basketSave(
            @FieldMap Map<String, String> query,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("bet_type") int bet_type
    );

    /**
     * Plain fast bet. The next overload adds bonus, and a freebet variant would have the same
     * seven-parameter signature, so that one is named basketFastFreeBet instead.
     */
    @FormUrlEncoded // Ставим быструю ставку
    @POST("/api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFast(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast
    );

    @FormUrlEncoded // Ставим быструю ставку с бонусом
    @POST("/api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFast(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast,
            @Field("bonus") int bonus
    );

    /**
     * Takes the same fields as the bonus overload, but the last int goes under the key fb.
     */
    @FormUrlEncoded // Ставим быструю ставку с фрибетом
    @POST("/api/basket/fast")
    @AddSession
    @AddTimeShift
    Call<Base2Response> basketFastFreeBet(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum,
            @Field("save_any") int save_any,
            @Field("any_handicap") int any_handicap,
            @Field("fast") int fast,
            @Field("fb") int freeBet
    );

    /**
     * coefs_ids, sport_id and sum all go as strings, so any null among them is left out of the
     * form.
     */
    @FormUrlEncoded // Добавляем предложения в корзину
    @POST("/api/basket/addnodel")
    @AddSession
    @AddTimeShift
    Call<Basket2Response> basketAdd(
            @Field("coefs_ids") String coefs_ids,
            @Field("sport_id") String sport_id,
            @Field("sum") String sum
    );

    /**
     * filter may be null and is then dropped, but offset is a primitive int and is always sent.
     */
    @FormUrlEncoded // Получаем историю ставок для зарегестрированного пользователя.
    @POST("/api/user/history")
    @AddSession
    @AddTimeShift
    Call<History2Response> history(
            @Field("filter") String filter, // фильтр истории
            @Field("offset") int offset  // отсчитываем смещение
    );

    /**
     * Both ids are boxed Longs; a null one is left out of the form and is not sent as the text
     * "null".
     */
    @FormUrlEncoded // Получаем информацию по матчам
    @POST("/api/matchresult")
    @AddSession
    @AddTimeShift
    Call<MatchResult2Response> matchresult(
            @Field("sport_id") Long sport_id,
            @Field("matchid") Long matchid
    );

    // Получаем информацию по списку доступных платёжных систем, через которые можно пополнить.
    @FormUrlEncoded
    @POST("/api/pay/in/list")
    @AddSession
    Call<PayList2Response> payIn(
            @Field("dummy") String dummy
    );

    // Получаем информацию по списку доступных платёжных систем, через которые можно вывести деньги
    @FormUrlEncoded
    @POST("/api/pay/out/list")
    @AddSession
    Call<PayList2Response> payOut(
            @Field("dummy") String dummy
    );

    // Получаем данные о пользователе
    @FormUrlEncoded
    @POST("/api/user/info")
    @AddSession
    Call<UserInfo2Response> userInfo(
            @Field("dummy") String dummy
    );

    /**
     * Both values travel in the same form body, under passwr and new_passw.
     */
    @FormUrlEncoded // Изменяем пароль.
    @POST("/api/user/passchange")
    @AddSession
    Call<ChangePassword2Response> changePassword(
            @Field("passwr") String passwr,
            @Field("new_passw") String new_passw
    );

    // Получаем реферальный код для зарегистрированного юзера.
    @FormUrlEncoded
    @POST("/api/user/pd_referralcode")
    @AddSession
    Call<ReferralCodeResponse> referralCode(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded // Получаем данные о реферальных отчислениях.
    @POST("/api/user/pd_referrals")
    @AddSession
    @AddTimeShift
    Call<ReferralsResponse> referrals(
            @Field("dummy") String dummy
    );

    /**
     * id is passed as a String here, unlike the long ids of favoritesAdd or setSpec.
     */
    @FormUrlEncoded // Получаем данные о процентах для реферальных отчислений.
    @POST("/api/user/pd_percentage")
    @AddSession
    @AddTimeShift
    Call<ReferralsPercentageResponse> percentage(
            @Field("id") String id
    );

    /**
     * Like history, takes a primitive int offset that is always sent.
     */
    @FormUrlEncoded // Получаем данные о транзакциях для зарегистрированного юзера.
    @POST("/api/user/inout")
    @AddSession
    @AddTimeShift
    Call<TransactionHistoryResponse> transactionHistory(
            @Field("offset") int offset
    );

    /**
     * accept_a is a boxed Integer, so a null value leaves the form without that key.
     */
    @FormUrlEncoded // Подтверждение правил на стороне сервера
    @POST("/api/user/accept/")
    @AddSession
    Call<Base2Response> userAccept(
            @Field("accept_a") Integer accept_a
    );

    @FormUrlEncoded //смена email
    @POST("/api/user/email/set")
    Call<EmailActionsResponse> setEmail(
            @Field("email_new") String emailNew,
            @Field("code") String code
    );

    @FormUrlEncoded //верификация текущего email
    @POST("/api/user/email/verify")
    Call<EmailActionsResponse> verifyEmail(
            @Field("code") String code
    );

    /**
     * Sends email_new with codeOld and codeNew together in one request.
     */
    @FormUrlEncoded // смена email готовность
    @POST("/api/user/email/change")
    Call<EmailActionsResponse> changeEmail(
            @Field("email_new") String emailNew,
            @Field("code_old") String codeOld,
            @Field("code_new") String codeNew
    );

    /**
     * The three useredit calls post to one path with a step value chosen by the caller. Each
     * declares its own response type, so the reply is parsed as this method's type whatever step
     * is sent.
     */
    @FormUrlEncoded
    @POST("/api/user/useredit")
    @AddSession
    Call<UserEdit2Step0Response> userEditStep0(
            @Field("step") String step
    );

    /**
     * Any of these strings passed as null is left out of the form, while the non-null ones are
     * sent under their listed keys.
     */
    @FormUrlEncoded
    @POST("/api/user/useredit")
    @AddSession
    Call<UserEdit2Step1Response> userEditStep1(
            @Field("step") String step,
            @Field("family") String family,
            @Field("l_name") String lname,
            @Field("f_name") String fname,
            @Field("email") String email,
            @Field("question") String question,
            @Field("answer") String answer,
            @Field("passp") String passps,
            @Field("tel") String tel
    );

    @FormUrlEncoded
    @POST("/api/user/useredit")
    @AddSession
    Call<UserEdit2Step2Response> userEditStep2(
            @Field("step") String step,
            @Field("email_code") String email_code
    );

    // CPS
    @FormUrlEncoded
    @POST("/api/cps/auth")
    @AddSession
    Call<CpsAuthResponse> cpsAuth(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("/api/cps/listyandex")
    @AddSession
    Call<CpsListYandexResponse> cpsListYandex(
            @Field("dummy") String dummy
    );

    /**
     * sum is sent as text next to provider, phone and email; a null phone or email is left out.
     */
    @FormUrlEncoded
    @POST("/api/cps/inmoney")
    @AddSession
    Call<CpsInMoneyResponse> cpsInMoney(
            @Field("sum") String sum,
            @Field("provider") String provider,
            @Field("phone") String phone,
            @Field("email") String email
    );

    /**
     * Same shape as cpsInMoney, but it sends ref_id where cpsInMoney sends phone.
     */
    @FormUrlEncoded
    @POST("/api/cps/outmoney")
    @AddSession
    Call<CpsOutMoneyResponse> cpsOutMoney(
            @Field("sum") String sum,
            @Field("provider") String provider,
            @Field("ref_id") String ref_id,
            @Field("email") String email
    );

    /**
     * id, uid and auth_code are all strings, sent exactly as the caller passes them.
     */
    @FormUrlEncoded
    @POST("/api/cps/payoutsms")
    @AddSession
    Call<CpsPayoutSmsResponse> cpsPayoutSms(
            @Field("id") String id,
            @Field("uid") String uid,
            @Field("auth_code") String auth_code
    );

    @FormUrlEncoded
    @POST("/api/cps/listcard")
    @AddSession
    Call<CpsListCardResponse> cpsListCard(
            @Field("dummy") String dummy
    );

    @FormUrlEncoded
    @POST("/api/cps/smscheck")
    @AddSession
    Call<CpsSmscheckResponse> cpsSmsCheck(
            @Field("auth_code") String auth_code
    );

    @FormUrlEncoded // Устанавливаем токены для пушей
    @POST("/api/user/settoken")
    @AddSession
    Call<SetToken2Response> setToken(
            @Field("token") String token,
            @Field("type") String type,
            @Field("login") String login
    );

    /**
     * Returns the bare Base2Response, so only the common reply fields are parsed.
     */
    @FormUrlEncoded
    @POST("/api/actions/regpromocodes")
    @AddSession
    Call<Base2Response> regPromo(
            @Field("promo") String promo
    );

    /**
     * totoShow and totoList both parse into TotoShow2Response, so the totals sit in response.data
     * and the match list in response.data.data.
     */
    @FormUrlEncoded // Получаем данные о тотошоу
    @POST("/api/toto/show")
    @AddSession
    @AddTimeShift
    Call<TotoShow2Response> totoShow(
            @Field("dummy") String dummy
    );

    /**
     * id is a boxed Long, and a null id is left out of the form.
     */
    @FormUrlEncoded // Получаем информацию по конкретному тотошоу.
    @POST("/api/toto/totolist")
    @AddSession
    @AddTimeShift
    Call<TotoShow2Response> totoList(
            @Field("id") Long id
    );

    /**
     * Each map entry becomes one form key, with its Long value written in decimal. Retrofit throws
     * on a null map, key or value.
     */
    @FormUrlEncoded // Проверяем информацию по введённым пользователем событиям по конкретному тотошоу.
    @POST("/api/toto/check")
    @AddSession
    Call<TotoCheck2Response> totoCheck(
            @FieldMap Map<String, Long> eventIDs
    );

    /**
     * Sends the same kind of map as totoCheck plus hash and sum. sum is a primitive int, so it is
     * always present.
     */
    @FormUrlEncoded // Сохраняем информацию по введённым пользователем событиям по конкретному тотошоу и делаем ставку.
    @POST("/api/toto/save")
    @AddSession
    @AddTimeShift
    Call<TotoSave2Response> totoSave(
            @FieldMap Map<String, Long> eventIDs,
            @Field("hash") String hash,
            @Field("sum") int sum
    );
}
