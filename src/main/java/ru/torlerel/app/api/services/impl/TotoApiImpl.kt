/*
 * Wraps the toto calls of an ITorlerelAPI2WithSession service behind the TotoApi interface.
 * getToto only picks which call to build and hands back the unexecuted Call. getToto2 and getToto3
 * run their request synchronously and fold every HTTP outcome into one Base2Response, whose error
 * object carries a code and a description. If that code is 401 or 403 and api.login is non-null,
 * api.invalidateAuth runs and the same request is sent exactly once more. Any thrown exception
 * ends in a null result, so callers must treat null as failure.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.TotoCheck2Response
import ru.torlerel.app.api.response.api2.TotoSave2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * api supplies the login check and invalidateAuth used by the retry logic, while service performs
 * every request, including the retry.
 */
class TotoApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : TotoApi {

    /**
     * Returns the Call without executing it, so the caller chooses synchronous or asynchronous
     * execution and handles its errors itself.
     */
    override fun getToto(toto_id: Long?): Call<TotoShow2Response> {
        // A null id selects totoShow with a fixed string argument; any non-null id, including 0,
        // goes to totoList with that id.
        return if (toto_id == null) {
            service.totoShow("dummy")
        } else {
            service.totoList(toto_id)
        }
    }

    /**
     * Blocks the calling thread on execute(), so it must not run on Android's main thread, where
     * network calls are forbidden.
     */
    override fun getToto2(parameters: HashMap<String, Long>): Base2Response? =
            try {
                val resultResponse = service.totoCheck(parameters).execute()
                var result: Base2Response? = when {
                    resultResponse == null -> null
                    // Only exactly 200 returns the parsed body as is. A 2xx such as 201 has no
                    // errorBody in Retrofit, so it reaches the else branch and ends as null.
                    resultResponse.code() == 200 -> resultResponse.body()
                    // For 203 the body is ignored and a fresh TotoCheck2Response is built with
                    // err_code 203 and an empty description. newInstance needs a public
                    // no-argument constructor; if it fails, the generic catch below turns the call
                    // into null.
                    resultResponse.code() == 203 -> {
                        val errorObject = Base2Response.ErrorObject().apply {
                                err_code = 203; err_desc = ""
                            }
                        TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                    }
                    resultResponse.code() == 208 -> {
                        // 208 lies in Retrofit's successful range, so body() is parsed and its
                        // err_desc is kept. It falls back to an empty string when the body, its
                        // error or the description is missing.
                        val errorDescription = resultResponse.body()?.error?.err_desc ?: ""
                        val errorObject = Base2Response.ErrorObject().apply {
                                err_code = 208; err_desc = errorDescription
                            }
                        TotoCheck2Response::class.java.newInstance().apply { error = errorObject  }
                    }
                    else -> {
                        // string() consumes the error body, so it can be read only once per
                        // response; a missing error body makes the result null.
                        val errorJsonString: String? = resultResponse.errorBody()?.string()
                        if (errorJsonString != null) {
                            val jsonObj = JSONObject(errorJsonString)
                            // The server's own code and description are used only when both keys
                            // exist inside error. For example, a 500 whose error object holds
                            // err_code 401 yields err_code 401, which then triggers the retry
                            // below.
                            if (
                                jsonObj.has("error") &&
                                jsonObj.getJSONObject("error").has("err_code") &&
                                jsonObj.getJSONObject("error").has("err_desc")
                            ) {
                                val errorObject = Base2Response.ErrorObject().apply {
                                        // getInt throws JSONException when err_code cannot be
                                        // converted to an int; that is caught below and the whole
                                        // call returns null.
                                        err_code = jsonObj.getJSONObject("error").getInt("err_code"); err_desc = jsonObj.getJSONObject("error").getString("err_desc")
                                    }
                                TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                            } else {
                                // Otherwise the HTTP status becomes the code: a 404 whose body
                                // lacks err_desc gives err_code 404 and an empty description.
                                val errorObject = Base2Response.ErrorObject().apply {
                                        err_code = resultResponse.code(); err_desc = ""
                                    }
                                TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                            }
                        } else {
                            null
                        }
                    }
                }

                // The retry needs a non-null login and a 401 or 403 in result's error, whether
                // that code came from the HTTP status or from the parsed error JSON. A null result
                // never retries.
                if (api.login != null && ((result?.error?.err_code == 401) || (result?.error?.err_code == 403))) {
                    // invalidateAuth is called before the repeat, so the second request is only
                    // sent after it has run on the shared api.
                    api.invalidateAuth()
                    // The identical parameters are sent once more with no loop, so a second 401 or
                    // 403 is returned to the caller as is.
                    val retryResultResponse = service.totoCheck(parameters).execute()

                    // The retry response is mapped by the same rules as the first one and fully
                    // replaces result.
                    result = when {
                        retryResultResponse == null -> null
                        retryResultResponse.code() == 200 -> retryResultResponse.body()
                        retryResultResponse.code() == 203 -> {
                            val errorObject = Base2Response.ErrorObject().apply {
                                    err_code = 203; err_desc = ""
                                }
                            TotoCheck2Response::class.java.newInstance().apply { error = errorObject  }
                        }
                        retryResultResponse.code() == 208 -> {
                            val errorDescription = retryResultResponse.body()?.error?.err_desc ?: ""
                            val errorObject = Base2Response.ErrorObject().apply {
                                    err_code = 208; err_desc = errorDescription
                                }
                            TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                        }
                        else -> {
                            val retryErrorJsonString: String? = retryResultResponse.errorBody()?.string()
                            if (retryErrorJsonString != null) {
                                val retryJsonObj = JSONObject(retryErrorJsonString)
                                if (
                                    retryJsonObj.has("error") &&
                                    retryJsonObj.getJSONObject("error").has("err_code") &&
                                    retryJsonObj.getJSONObject("error").has("err_desc")
                                ) {
                                    val errorObject = Base2Response.ErrorObject().apply {
                                            err_code = retryJsonObj.getJSONObject("error").getInt("err_code"); err_desc = retryJsonObj.getJSONObject("error").getString("err_desc")
                                        }
                                    TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                                } else {
                                    val errorObject = Base2Response.ErrorObject().apply {
                                            err_code = retryResultResponse.code(); err_desc = ""
                                        }
                                    TotoCheck2Response::class.java.newInstance().apply { error = errorObject }
                                }
                            } else {
                                null
                            }
                        }
                    }
                }

                // Holds the first mapping or, after a retry, the retry's mapping; the first
                // failure is not kept.
                result
            } catch (exception: IOException) {
                // Network or stream-reading failures are printed and logged to Crashlytics as a
                // fixed message rather than a recorded exception, and the caller gets null.
                exception.printStackTrace()
                Crashlytics.log("io exception")
                null
            } catch (exception: JSONException) {
                // A malformed error body lands here, for example HTML text where JSON was
                // expected.
                logException(exception)
                null
            } catch (exception: Exception) {
                // Any other exception, including a failed reflective instantiation, is logged the
                // same way. Since every failure path returns null, the caller cannot tell which
                // kind occurred.
                logException(exception)
                null
            }

    /**
     * Follows the same flow as getToto2 but calls totoSave with hash and sum alongside the
     * parameters, and builds TotoSave2Response objects for the errors it makes itself. A change to
     * the status mapping has to be mirrored in both methods and in both passes of each.
     */
    override fun getToto3(parameters: HashMap<String, Long>, hash: String, sum: Int): Base2Response? =
            try {
                val resultResponse = service?.totoSave(parameters,hash,sum)?.execute()
                var result: Base2Response? = when {
                    resultResponse == null -> null
                    resultResponse.code() == 200 -> resultResponse.body()
                    resultResponse.code() == 203 -> {
                        val errorObject = Base2Response.ErrorObject().apply { err_code = 203; err_desc = "" }
                        TotoSave2Response::class.java.newInstance().apply { error = errorObject  }
                    }
                    resultResponse.code() == 208 -> {
                        val errorDescription = resultResponse.body()?.error?.err_desc ?: ""
                        val errorObject = Base2Response.ErrorObject().apply { err_code = 208; err_desc = errorDescription }
                        TotoSave2Response::class.java.newInstance().apply {  error = errorObject }
                    }
                    else -> {
                        val errorJsonString = resultResponse.errorBody()?.string()
                        if (errorJsonString != null) {
                            val jsonObject = JSONObject(errorJsonString)
                            if (
                                jsonObject.has("error") &&
                                jsonObject.getJSONObject("error").has("err_code") &&
                                jsonObject.getJSONObject("error").has("err_desc")
                            ) {
                                val errorObject = Base2Response.ErrorObject().apply {
                                        err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                        err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                    }
                                TotoSave2Response::class.java.newInstance().apply { error = errorObject }
                            } else {
                                val errorObject = Base2Response.ErrorObject().apply {
                                        err_code = resultResponse.code(); err_desc = ""
                                    }
                                TotoSave2Response::class.java.newInstance().apply {  error = errorObject }
                            }
                        } else {
                            null
                        }
                    }
                }

                // Same retry condition as getToto2: a non-null login and an error code of 401 or
                // 403.
                if (api.login != null && ((result?.error?.err_code == 401) || (result?.error?.err_code == 403))) {
                    api.invalidateAuth()
                    // The retry resends the same parameters, hash and sum unchanged.
                    val retryResultResponse = service?.totoSave(parameters,hash,sum)?.execute()

                    result = when {
                        retryResultResponse == null -> null
                        retryResultResponse.code() == 200 -> retryResultResponse.body()
                        retryResultResponse.code() == 203 -> {
                            val errorObject = Base2Response.ErrorObject().apply { err_code = 203; err_desc = "" }
                            TotoSave2Response::class.java.newInstance().apply {  error = errorObject }
                        }
                        retryResultResponse.code() == 208 -> {
                            val errorDescription = retryResultResponse.body()?.error?.err_desc ?: ""
                            val errorObject = Base2Response.ErrorObject().apply { err_code = 208; err_desc = errorDescription }
                            TotoSave2Response::class.java.newInstance().apply { error = errorObject }
                        }
                        else -> {
                            val errorJsonString = retryResultResponse.errorBody()?.string()
                            if (errorJsonString != null) {
                                val jsonObject = JSONObject(errorJsonString)
                                if (
                                    jsonObject.has("error") &&
                                    jsonObject.getJSONObject("error").has("err_code") &&
                                    jsonObject.getJSONObject("error").has("err_desc")
                                ) {
                                    val errorObject = Base2Response.ErrorObject().apply { err_code = jsonObject.getJSONObject("error").getInt("err_code"); err_desc = jsonObject.getJSONObject("error").getString("err_desc") }
                                    TotoSave2Response::class.java.newInstance().apply { error = errorObject }
                                } else {
                                    val errorObject = Base2Response.ErrorObject().apply {
                                            err_code = retryResultResponse.code(); err_desc = ""
                                        }
                                    TotoSave2Response::class.java.newInstance().apply { error = errorObject }
                                }
                            } else {
                                null
                            }
                        }
                    }
                }

                // Holds the mapped first response, or the mapped retry response if a retry
                // happened.
                result
            } catch (exception: IOException) {
                exception.printStackTrace()
                Crashlytics.log("io exception")
                null
            } catch (exception: JSONException) {
                logException(exception)
                null
            } catch (exception: Exception) {
                logException(exception)
                null
            }
}
