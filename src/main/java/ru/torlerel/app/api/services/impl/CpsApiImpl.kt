/*
 * Turns each CPS call of the session-bound Retrofit service into a nullable response object, so
 * callers never see an exception from it. Every method runs its call synchronously with execute(),
 * which blocks the calling thread, then maps the HTTP status: 200 yields the parsed body, 203 (and
 * 208 for auth) yields a fresh instance carrying only an error code, and any other status is
 * decoded from the JSON error body. Failures in transport, JSON parsing or reflection go to
 * logException and become null. cpsAuth nests its error fields inside an error object, while the
 * other methods keep them flat on the response.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.cps.CpsAuthResponse
import ru.torlerel.app.api.response.api2.cps.CpsInMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsListCardResponse
import ru.torlerel.app.api.response.api2.cps.CpsListYandexResponse
import ru.torlerel.app.api.response.api2.cps.CpsOutMoneyResponse
import ru.torlerel.app.api.response.api2.cps.CpsPayoutSmsResponse
import ru.torlerel.app.api.response.api2.cps.CpsResponse
import ru.torlerel.app.api.response.api2.cps.CpsSmscheckResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Holds no mutable state of its own, since both references are vals, so each method builds its
 * result fresh for every request.
 */
class CpsApiImpl(
    val api: TorlerelApi,
    val service: ITorlerelAPI2WithSession
) : CpsApi {

    /**
     * A null result means the request failed, decoding failed, or some other status arrived
     * without an error body. For example, Retrofit gives no error body for a 201, so a 201 also
     * yields null.
     */
    override fun cpsAuth(): CpsAuthResponse? {
        return try {
            // The argument is a constant, so every call sends the same value, and the value of the
            // let block becomes the method's return value.
            service.cpsAuth("dummy").execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    // The instance is created reflectively through the no-arg constructor. If no
                    // accessible one exists, the exception reaches the last catch and the method
                    // returns null. A 203 gives err_code 203 and an empty err_desc.
                    CpsAuthResponse::class.java.newInstance().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = response.code()
                            this.err_desc = ""
                        }
                    }
                } else if (response.code() == 208) {
                    // Retrofit treats 208 as success, so body() is parsed here. Its own error
                    // description is kept while the code is forced to 208, and a missing body or
                    // error leaves err_desc empty.
                    CpsAuthResponse::class.java.newInstance().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = response.code()
                            this.err_desc = (response.body()?.error?.err_desc ?: "")
                        }
                    }
                } else {
                    // Error details come nested in an "error" object; otherwise fall back to the HTTP code
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            // The nested keys are checked before they are read, so bodies of
                            // another shape fall through to the HTTP code instead of throwing. For
                            // example, HTTP 400 with {"error":{"err_code":17,"err_desc":"bad"}}
                            // gives 17 and "bad", while HTTP 500 with {"message":"x"} gives 500
                            // and an empty err_desc. A body that is not JSON throws JSONException,
                            // and the method returns null.
                            if (this.has("error") && this.getJSONObject("error").has("err_code") && this.getJSONObject("error")
                                    .has("err_desc")
                            ) {
                                CpsAuthResponse::class.java.newInstance().apply {
                                    // getInt also accepts a numeric string such as "17". A
                                    // non-numeric value throws JSONException, which ends in null.
                                    val code = this@run.getJSONObject("error").getInt("err_code")
                                    val desc = this@run.getJSONObject("error").getString("err_desc")
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = code
                                        this.err_desc = desc
                                    }
                                }
                            } else {
                                CpsAuthResponse::class.java.newInstance().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = response.code()
                                        this.err_desc = ""
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // The specific catches and the general one behave alike, so any exception from the
            // call, decoding or reflection is logged and mapped to null.
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * Uses the same status mapping as cpsAuth, without the 208 case, and the error fields are flat
     * on the response. auth_code is forwarded unchanged.
     */
    override fun cpsSmscheck(auth_code: String): CpsSmscheckResponse? {
        return try {
            service.cpsSmsCheck(auth_code).execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsSmscheckResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    // string() drains the OkHttp error body, so it can be read only once per
                    // response.
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            // Both keys must sit at the top level. HTTP 422 with
                            // {"err_code":3,"err_desc":"wrong code"} gives 3 and "wrong code", but
                            // the nested shape that cpsAuth expects falls back to 422 with empty
                            // text.
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsSmscheckResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsSmscheckResponse::class.java.newInstance().apply {
                                    // The HTTP status stands in as the error code when the body
                                    // gives none, so err_code alone does not show whether it came
                                    // from the server text or the status line.
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * Decodes exactly like cpsSmscheck, with only the request and the result type changed. It
     * sends a constant argument, just as cpsAuth does.
     */
    override fun cpsListCard(): CpsListCardResponse? {
        return try {
            service.cpsListCard("dummy").execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsListCardResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsListCardResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsListCardResponse::class.java.newInstance().apply {
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * Same mapping as cpsListCard, returning null under the same conditions.
     */
    override fun cpsListYandex(): CpsListYandexResponse? {
        return try {
            service.cpsListYandex("dummy").execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsListYandexResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsListYandexResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsListYandexResponse::class.java.newInstance().apply {
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * sum is sent as its decimal text, so 1500 becomes "1500" and a negative value keeps its minus
     * sign, since nothing here checks the range. phone and email are forwarded as given, including
     * null.
     */
    override fun cpsDeposit(
        sum: Int,
        provider: String,
        phone: String?,
        email: String?
    ): CpsInMoneyResponse? {
        return try {
            service.cpsInMoney(
                sum.toString(),
                provider,
                phone,
                email
            ).execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsInMoneyResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsInMoneyResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsInMoneyResponse::class.java.newInstance().apply {
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * Mirrors cpsDeposit, sending ref_id in the third position where cpsDeposit sends phone. The
     * reply is decoded as in cpsSmscheck.
     */
    override fun cpsWithdraw(
        sum: Int,
        provider: String,
        ref_id: String,
        email: String?
    ): CpsOutMoneyResponse? {
        return try {
            service.cpsOutMoney(
                sum.toString(),
                provider,
                ref_id,
                email
            ).execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsOutMoneyResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsOutMoneyResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsOutMoneyResponse::class.java.newInstance().apply {
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }

    /**
     * All three arguments are forwarded unchanged and in this order. A 203 yields err_code 203
     * with empty text, and other errors are decoded from the flat error body.
     */
    override fun cpsPayoutSms(id: String, uid: String, code: String): CpsPayoutSmsResponse? {
        return try {
            service.cpsPayoutSms(id, uid, code).execute()?.let { response ->
                if (response.code() == 200) {
                    response.body()
                } else if (response.code() == 203) {
                    CpsPayoutSmsResponse::class.java.newInstance().apply {
                        this.err_code = response.code()
                        this.err_desc = ""
                    }
                } else {
                    response.errorBody()?.string()?.let { errStr ->
                        JSONObject(errStr).run {
                            if (this.has("err_code") && this.has("err_desc")) {
                                CpsPayoutSmsResponse::class.java.newInstance().apply {
                                    this.err_code = this@run.getInt("err_code")
                                    this.err_desc = this@run.getString("err_desc")
                                }
                            } else {
                                CpsPayoutSmsResponse::class.java.newInstance().apply {
                                    this.err_code = response.code()
                                    this.err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // As in the other methods, a null result does not show which failure occurred, and
            // only the log records the cause.
            logException(e)
            null
        } catch (e: JSONException) {
            logException(e)
            null
        } catch (e: Exception) {
            logException(e)
            null
        }
    }
}
