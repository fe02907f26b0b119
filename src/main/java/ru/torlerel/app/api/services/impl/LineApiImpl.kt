/*
 * Fetches sports, championships, matches, a slice and stakes through the session-bound Retrofit
 * service, and turns every outcome into either a typed response or null. Each public method makes
 * one blocking call, then maps the HTTP status into the same shape. A 200 returns the parsed body.
 * A 203 or 208 returns a fresh response that carries only an error object. Any other status is
 * read from the error body's JSON. Network, parsing and reflection failures are logged through
 * logException and become null, so callers only need to check for null and then for a non-null
 * error.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Keeps no state between calls, so each method stands alone. The five methods repeat the same
 * status mapping around different service calls, so a change to the mapping has to be made in all
 * five to keep them consistent.
 */
class LineApiImpl(val api: TorlerelApi,
                  val service: ITorlerelAPI2WithSession) : LineApi {


    /**
     * Builds the result in body through the shared mapping. A 200 returns data.body(). A 203 or
     * 208 returns a new Sports2Response whose error holds that code. Other statuses are decoded
     * from the error body. Every exception, and a missing error body, leaves null.
     */
    override fun getSports(isLive: Boolean, time: Int?): Sports2Response? {
        var body: Sports2Response? = null
        try {
            // execute() runs the request synchronously, so this must not be called on a thread
            // that may not block. isLive is sent as "1" or "0", and time is forwarded as given,
            // including null.
            val data = service.sports(if (isLive) "1" else "0", time).execute();

            when {
                // A null response maps to a null result, the same as a failure, rather than to an
                // error object.
                data == null -> {
                    body = null
                }
                // Only a 200 passes the server's parsed body through. Every other status returns
                // either null or an object with only error filled in.
                data.code() == 200 -> {
                    body = data.body()
                }
                // A 203 produces an error-only response with an empty description. Callers can
                // tell it apart from success only because error is non-null.
                data.code() == 203 -> {
                    // newInstance needs an accessible no-argument constructor on the response
                    // class. If construction fails, the exception reaches the outer catch
                    // (Exception) and the method returns null.
                    val r = Sports2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 203
                    r.error?.err_desc = ""
                    body = r
                }
                // A 208 keeps the code fixed at 208. It takes the description from the parsed
                // body's error when one is present, and otherwise uses an empty string.
                data.code() == 208 -> {
                    val r = Sports2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 208
                    r.error?.err_desc = data?.body()?.error?.err_desc ?: ""
                    body = r
                }
                else -> {
                    // string() consumes the error body stream, so it is read once here and only
                    // the local copy is parsed.
                    val result = data.errorBody()?.string()
                    try {
                        if (result != null) {
                            val json = JSONObject(result)
                            // The server's own code is used only when error contains both err_code
                            // and err_desc. For example, an HTTP 500 with
                            // {"error":{"err_code":12,"err_desc":"x"}} yields err_code 12 and
                            // err_desc "x", not 500.
                            if (json.has("error")
                                    && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                val r = Sports2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = json.getJSONObject("error").getInt("err_code")
                                r.error?.err_desc = json.getJSONObject("error").getString("err_desc")
                                body = r
                            } else {
                                // If either key is missing, the HTTP status is used instead. For
                                // example, a 404 with {"message":"x"} yields err_code 404 and an
                                // empty err_desc.
                                val r = Sports2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = data.code()
                                r.error?.err_desc = ""
                                body = r
                            }

                        } else {
                            // When there is no error body at all, the method returns null rather
                            // than an error object carrying the status.
                            body = null
                        }
                    } catch (jsonException: JSONException) {
                        logException(jsonException)
                        body = null
                    }
                }
            }
        } catch (ioException: IOException) {
            logException(ioException)
            body = null
        } catch (exception: JSONException) {
            logException(exception)
            body = null
        } catch (exception: Exception) {
            logException(exception)
            body = null
        }

        // A null return means there was no usable answer. A non-null return carries either data
        // (200) or an error object (any other handled status).
        return body
    }

    /**
     * Follows getSports' status mapping exactly, with Champs2Response as the result type. sport_id
     * is required and is sent as its decimal text, so 42 becomes "42".
     */
    override fun getChamps(isLive: Boolean, sport_id: Long, time: Int?): Champs2Response? {
        var body: Champs2Response? = null
        try {
            // The argument order is live flag, sport id text, then time. It must match the service
            // method's parameter order, because both ids would accept any string.
            val data = service.champs(if (isLive) "1" else "0", String.format("%d", sport_id), time).execute();

            when {
                data == null -> {
                    body = null
                }
                data.code() == 200 -> {
                    body = data.body()
                }
                data.code() == 203 -> {
                    val r = Champs2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 203
                    r.error?.err_desc = ""
                    body = r
                }
                data.code() == 208 -> {
                    val r = Champs2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 208
                    r.error?.err_desc = data?.body()?.error?.err_desc ?: ""
                    body = r
                }
                else -> {
                    val result = data.errorBody()?.string()
                    try {
                        if (result != null) {
                            val json = JSONObject(result)
                            if (json.has("error")
                                    && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                val r = Champs2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = json.getJSONObject("error").getInt("err_code")
                                r.error?.err_desc = json.getJSONObject("error").getString("err_desc")
                                body = r
                            } else {
                                val r = Champs2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = data.code()
                                r.error?.err_desc = ""
                                body = r
                            }

                        } else {
                            body = null
                        }
                    } catch (jsonException: JSONException) {
                        logException(jsonException)
                        body = null
                    }
                }
            }
        } catch (ioException: IOException) {
            logException(ioException)
            body = null
        } catch (exception: JSONException) {
            logException(exception)
            body = null
        } catch (exception: Exception) {
            logException(exception)
            body = null
        }

        return body
    }

    /**
     * Uses the same status mapping as getSports. Both ids are nullable; each non-null id is passed
     * through String.format("%d") before the call, and a null id is passed on as null.
     */
    override fun getMatches(isLive: Boolean, sport_id: Long?, champ_id: Long?, time: Int?): Matches2Response? {
        var body: Matches2Response? = null
        try {
            // Aside from the ids, isLive is turned into "1" or "0" and time is passed through
            // unchanged, as in the other methods.
            val data = service.matches(if (isLive) "1" else "0", sport_id?.let { String.format("%d", it) }, champ_id?.let { String.format("%d", it) }, time).execute();

            when {
                data == null -> {
                    body = null
                }
                data.code() == 200 -> {
                    body = data.body()
                }
                data.code() == 203 -> {
                    val r = Matches2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 203
                    r.error?.err_desc = ""
                    body = r
                }
                data.code() == 208 -> {
                    val r = Matches2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 208
                    r.error?.err_desc = data?.body()?.error?.err_desc ?: ""
                    body = r
                }
                else -> {
                    val result = data.errorBody()?.string()
                    try {
                        if (result != null) {
                            val json = JSONObject(result)
                            if (json.has("error")
                                    && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                val r = Matches2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = json.getJSONObject("error").getInt("err_code")
                                r.error?.err_desc = json.getJSONObject("error").getString("err_desc")
                                body = r
                            } else {
                                val r = Matches2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = data.code()
                                // As in getSports, the HTTP status fills err_code only when the
                                // error JSON lacks err_code or err_desc.
                                r.error?.err_desc = ""
                                body = r
                            }

                        } else {
                            body = null
                        }
                    } catch (jsonException: JSONException) {
                        logException(jsonException)
                        body = null
                    }
                }
            }
        } catch (ioException: IOException) {
            logException(ioException)
            body = null
        } catch (exception: JSONException) {
            logException(exception)
            body = null
        } catch (exception: Exception) {
            logException(exception)
            body = null
        }

        return body
    }

    /**
     * Uses the same status mapping with Slice2Response. It has no live flag: the first argument is
     * fixed at 1. sport_id is passed to the service as a nullable Long rather than being formatted
     * into text as in getChamps and getMatches.
     */
    override fun getSlice2(sport_id: Long?): Slice2Response? {
        var body: Slice2Response? = null
        try {
            val data = service.slice(1, sport_id).execute();

            when {
                data == null -> {
                    body = null
                }
                data.code() == 200 -> {
                    body = data.body()
                }
                data.code() == 203 -> {
                    val r = Slice2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 203
                    r.error?.err_desc = ""
                    body = r
                }
                data.code() == 208 -> {
                    val r = Slice2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 208
                    r.error?.err_desc = data?.body()?.error?.err_desc ?: ""
                    body = r
                }
                else -> {
                    // As elsewhere, the error body is consumed once here. If there is none, the
                    // result is null.
                    val result = data.errorBody()?.string()
                    try {
                        if (result != null) {
                            val json = JSONObject(result)
                            if (json.has("error")
                                    && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                val r = Slice2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = json.getJSONObject("error").getInt("err_code")
                                r.error?.err_desc = json.getJSONObject("error").getString("err_desc")
                                body = r
                            } else {
                                val r = Slice2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = data.code()
                                r.error?.err_desc = ""
                                body = r
                            }

                        } else {
                            body = null
                        }
                    } catch (jsonException: JSONException) {
                        logException(jsonException)
                        body = null
                    }
                }
            }
        } catch (ioException: IOException) {
            logException(ioException)
            body = null
        } catch (exception: JSONException) {
            logException(exception)
            body = null
        } catch (exception: Exception) {
            logException(exception)
            body = null
        }

        return body
    }

    /**
     * Uses the same status mapping with Stakes2Response. Both ids are required, and they are
     * passed as numbers rather than as formatted strings.
     */
    override fun getStakes2(isLive: Boolean, id: Long, sport_id: Long): Stakes2Response? {

        var body: Stakes2Response? = null
        try {
            // The service receives sport_id before id, which is the reverse of this method's
            // parameter order. Keep this order when editing, because two Long arguments swapped by
            // mistake would still compile.
            val data = service.stakes(if (isLive) "1" else "0", sport_id, id).execute();

            when {
                data == null -> {
                    body = null
                }
                data.code() == 200 -> {
                    body = data.body()
                }
                data.code() == 203 -> {
                    val r = Stakes2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 203
                    r.error?.err_desc = ""
                    body = r
                }
                data.code() == 208 -> {
                    val r = Stakes2Response::class.java.newInstance()
                    r.error = Base2Response.ErrorObject()
                    r.error?.err_code = 208
                    r.error?.err_desc = data?.body()?.error?.err_desc ?: ""
                    body = r
                }
                else -> {
                    // An unparseable or absent error body gives null here, just as it does for the
                    // other four methods.
                    val result = data.errorBody()?.string()
                    try {
                        if (result != null) {
                            val json = JSONObject(result)
                            if (json.has("error")
                                    && json.getJSONObject("error").has("err_code")
                                    && json.getJSONObject("error").has("err_desc")) {
                                val r = Stakes2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = json.getJSONObject("error").getInt("err_code")
                                r.error?.err_desc = json.getJSONObject("error").getString("err_desc")
                                body = r
                            } else {
                                val r = Stakes2Response::class.java.newInstance()
                                r.error = Base2Response.ErrorObject()
                                r.error?.err_code = data.code()
                                r.error?.err_desc = ""
                                body = r
                            }

                        } else {
                            body = null
                        }
                    } catch (jsonException: JSONException) {
                        logException(jsonException)
                        body = null
                    }
                }
            }
        } catch (ioException: IOException) {
            logException(ioException)
            body = null
        } catch (exception: JSONException) {
            logException(exception)
            body = null
        } catch (exception: Exception) {
            logException(exception)
            body = null
        }

        // The same contract as the other methods applies: null for any failure or a missing error
        // body, and otherwise a Stakes2Response holding either data or an error.
        return body
    }

}
