/*
 * Retrofit declarations for account entry calls: password recovery, SMS registration, login and
 * the act16 access check. Each method posts a form-encoded body to a fixed path and parses the
 * reply into its declared type. None of them carries the @AddSession or @AddTimeShift annotations
 * used in ITorlerelAPI2WithSession.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import ru.torlerel.app.api.response.api2.Auth2Response;
import ru.torlerel.app.api.response.api2.PasswordRecovery2Response;
import ru.torlerel.app.api.response.api2.Registration2Response;
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse;
import ru.torlerel.app.api.response.api2.passwordrecovery.Recover2Response;
import ru.torlerel.app.api.response.api2.passwordrecovery.RecoverSms2Response;

public interface ITorlerelAPI2 {

    @FormUrlEncoded
    @POST("/api/user/passrestore")
    Call<PasswordRecovery2Response> recoverPassword(
            @Field("kind") String kind,
            @Field("data") String address
    );

    @FormUrlEncoded
    @POST("/api/smsregistration")
    Call<Registration2Response> registration(
            @Field("telnum") String phone,
            @Field("cash") int cash,
            @Field("promo") String promo,
            @Field("lite") int lite,
            @Field("tag") String tag,
            @Field("email") String email
    );

    /**
     * This overload has no promo parameter. Java tells the two registration methods apart by
     * parameter count, and this one sends no promo key at all.
     */
    @FormUrlEncoded
    @POST("/api/smsregistration")
    Call<Registration2Response> registration(
            @Field("telnum") String phone,
            @Field("cash") int cash,
            @Field("lite") int lite,
            @Field("tag") String tag,
            @Field("email") String email
    );

    @FormUrlEncoded
    @POST("/api/autorize")
    Call<Auth2Response> auth(
            @Field("login") String login,
            @Field("passw") String password
    );

    /**
     * Sends the SMS code together with pass and passre, all in one form body.
     */
    @FormUrlEncoded // Восстановление пароля
    @POST("/api/user/recover/checksms/")
    Call<RecoverSms2Response> recoverSms(
            @Field("phone") String phone,
            @Field("smscode") String smscode,
            @Field("pass") String pass,
            @Field("passre") String passre
    );

    @FormUrlEncoded // Восстановление пароля
    @POST("/api/user/recover/")
    Call<Recover2Response> recover(
            @Field("type") String type,
            @Field("data") String data,
            @Field("code") String code
    );

    @FormUrlEncoded // Получаем данные о сессии для Акции 16
    @POST("/api/actions/act16/access")
    Call<Act16AccessResponse> act16Access(
            @Field("dummy") String dummy
    );
}
