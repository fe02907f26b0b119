/*
 * Implements Act16Api over two Retrofit interfaces, using the session one for every call except
 * act16Access. act16Join and act16Add run their request at once and map the HTTP status to an
 * Act16Response, building a bare error object for 203, 208 and other non-200 codes. act16Rules and
 * act16Access also run at once but return only the parsed body. Each executed call logs and
 * swallows any exception and returns null. The remaining methods return the unexecuted Call, so
 * the caller chooses the thread and handles its errors.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16AccessResponse
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.api.response.api2.act16.Act16Response
import ru.torlerel.app.api.response.api2.act16.Act16RulesResponse
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * The session interface serves every request except act16Access, which goes through service.
 */
class Act16ApiImpl (val api : TorlerelApi, val sessionService : ITorlerelAPI2WithSession, val service : ITorlerelAPI2) : Act16Api {
    override fun act16Join(cid: Long?): Act16Response? {
        return try {
            // execute() blocks the calling thread until the reply or a failure arrives.
            val apiResponse = sessionService.act16Join(cid).execute()
            // Non-200 codes become a fresh response that only carries the error
            when {
                apiResponse == null -> null
                apiResponse.code() == 200 -> apiResponse.body()
                // For 203 the body is ignored, and the result holds err_code 203 with an empty
                // description.
                apiResponse.code() == 203 -> Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = 203; it.err_desc = "" } }
                // Retrofit treats 208 as success and parses the body, so its err_desc is copied if
                // present, otherwise an empty string is used.
                apiResponse.code() == 208 -> Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = 208; it.err_desc = apiResponse.body()?.error?.err_desc ?: "" } }
                else -> {
                    // string() consumes the error body stream, so it can be read only this once.
                    val resultText: String? = apiResponse.errorBody()?.string()
                    // With no error body the whole call yields null rather than an error object.
                    if (resultText != null) {
                        // Text that is not a JSON object throws JSONException, which is caught
                        // below and turns into null.
                        val json = JSONObject(resultText)
                        // All of error, err_code and err_desc must exist; otherwise the HTTP code
                        // is used, e.g. a 500 with body {} gives err_code 500 and err_desc "".
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")
                            Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = errCode; it.err_desc = errDesc } }
                        } else Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = apiResponse.code(); it.err_desc = "" } }
                    } else null
                }
            }
        } catch (e: IOException) {
            // All three handlers log and return null, so callers cannot tell a network, parse or
            // reflection failure from a missing response.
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
     * Mirrors act16Join step for step with a non-null cid, so any change to the status mapping has
     * to be made in both methods.
     */
    override fun act16Add(cid: Long): Act16Response? {
        return try {
            val apiResponse = sessionService.act16Add(cid).execute()
            // Non-200 codes become a fresh response that only carries the error
            when {
                apiResponse == null -> null
                apiResponse.code() == 200 -> apiResponse.body()
                apiResponse.code() == 203 -> Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = 203; it.err_desc = "" } }
                apiResponse.code() == 208 -> Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = 208; it.err_desc = apiResponse.body()?.error?.err_desc ?: "" } }
                else -> {
                    val resultText: String? = apiResponse.errorBody()?.string()
                    if (resultText != null) {
                        val json = JSONObject(resultText)
                        if (json.has("error") && json.getJSONObject("error").has("err_code") && json.getJSONObject("error").has("err_desc")) {
                            val errCode = json.getJSONObject("error").getInt("err_code")
                            val errDesc = json.getJSONObject("error").getString("err_desc")
                            Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = errCode; it.err_desc = errDesc } }
                        } else Act16Response::class.java.newInstance().also { it.error = Base2Response.ErrorObject().also { it.err_code = apiResponse.code(); it.err_desc = "" } }
                    } else null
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

    override fun act16Rules(): Act16RulesResponse? {
        return try {
            // A non-2xx reply gives a null body, so it yields null just like an exception; the
            // constant "dummy" is always sent.
            sessionService.act16Rules("dummy").execute()?.body()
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

    override fun act16Access(): Act16AccessResponse? {
        return try {
            // Uses the session-less service and, like act16Rules, returns only the body or null.
            service.act16Access("dummy").execute()?.body()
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

    override fun act16List(): Call<Act16ListResponse> {
        // Returns the unexecuted Call; failures are neither caught nor logged here but reach
        // whoever executes it.
        return sessionService.act16List("dummy")
    }

    override fun act16Winner(): Call<Act16ListResponse> {
        // Always asks for 10.
        return sessionService.act16Winner(10)
    }

    override fun act16Detail(login: String, uid: String, pos: Int, id: Long?): Call<Act16DetailResponse> {
        // Forwards all four arguments unchanged, including a null id.
        return sessionService.act16Detail(login, uid, pos, id)
    }

    override fun act16ListPeriod(): Call<Act16ListPeriodResponse> {
        return sessionService.act16ListPeriod("dummy")
    }

    override fun act16ShowPeriod(period: Int): Call<Act16ShowPeriodResponse> {
        // Passes period through unchanged; the caller executes the returned Call.
        return sessionService.act16ShowPeriod(period)
    }
    override fun act16MyResult(): Call<Act16MyResultResponse> {
        return sessionService.act16MyResult("dummy")
    }
}
