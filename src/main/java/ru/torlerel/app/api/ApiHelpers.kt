/*
 * Runs Retrofit calls synchronously and turns each outcome into a typed response object or null,
 * so callers never see a thrown exception. The Base2Response and CpsResponse helpers map HTTP
 * statuses to objects: a 200 returns the parsed body, and other statuses get an error object built
 * by reflection through createResponse or createCpsResponse. The error code and description come
 * from the JSON error body when present. The simpler make*Call helpers return only the parsed
 * body. Every failure path funnels into logException, except the reauth variant's IOException
 * branch, which logs differently.
 */
package ru.torlerel.app.api

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.response.BaseResponse
import ru.torlerel.app.api.response.ProofyResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.cps.CpsResponse
import ru.torlerel.app.api.response.video.BaseVideoResponse

/**
 * Executes the call on the calling thread and returns the parsed body, which Retrofit leaves null
 * for non-2xx statuses. Any exception is logged and yields null.
 */
private fun <T : ProofyResponse?> TorlerelApi.makeProofyCall(block: () -> Call<T>): T? {
    var result: T? = null
    try {
        result = block().execute().body()
    } catch (e: IOException) {
        logException(e)
    } catch (e: JSONException) {
        logException(e)
    } catch (e: Exception) {
        logException(e)
    }
    return result
}

@PublishedApi
internal inline fun <reified T : Base2Response?> createResponse(errorCode: Int, errorDesc: String): T = (T::class.java.newInstance() as Base2Response).also {
    it.error = Base2Response.ErrorObject().also { errorObject ->
        errorObject.err_code = errorCode
        errorObject.err_desc = errorDesc
    }
} as T

/**
 * Same as createResponse, but the CPS shape keeps err_code and err_desc on the response itself
 * rather than in a nested error object.
 */
@PublishedApi
internal inline fun <reified T : CpsResponse?> createCpsResponse(errorCode: Int, errorDesc: String): T = (T::class.java.newInstance() as CpsResponse).also {
    it.err_code = errorCode
    it.err_desc = errorDesc
} as T

/**
 * Maps a raw Response to T without catching anything, so a malformed error body throws
 * JSONException to the caller. A null response gives null.
 */
private inline fun <reified T : Base2Response?> getSafeResponse(response: Response<T>?): T? {
    return if (response != null) {
        if (response.code() == 200) {
            response.body()
        } else if (response.code() == 203) {
            createResponse(203, "")
        } else if (response.code() == 208) {
            val errorDesc = response.body()?.error?.err_desc ?: ""
            createResponse(208, errorDesc)
        } else {
            // For non-2xx statuses Retrofit puts the payload in errorBody(). When that is null,
            // the whole branch, and so the result, is null.
            val str = response.errorBody()?.string()
            str?.let {
                val data = JSONObject(str)
                // For example, a 500 with {"error":{"err_code":42,"err_desc":"x"}} yields
                // createResponse(42, "x"), while a 500 with {"message":"y"} yields
                // createResponse(500, "").
                if (data.has("error") && data.getJSONObject("error")
                        .has("err_code") && data.getJSONObject("error").has("err_desc")
                ) {
                    val errCode = data.getJSONObject("error").getInt("err_code")
                    val errDesc = data.getJSONObject("error").getString("err_desc")
                    createResponse(errCode, errDesc)
                } else {
                    createResponse(response.code(), "")
                }
            }
        }
    } else {
        null
    }
}



/**
 * CPS variant of getSafeResponse: error fields sit at the top level of the JSON. There is no 208
 * branch, so a 208 falls to errorBody(), which is null for 2xx, and the result is null.
 */
private inline fun <reified T : CpsResponse?> getSafeCpsResponse(response: Response<T>?): T? {
    return if (response != null) {
        if (response.code() == 200) {
            response.body()
        } else if (response.code() == 203) {
            createCpsResponse(203, "")
        } else {
            val str = response.errorBody()?.string()
            str?.let {
                val data = JSONObject(str)
                if (data.has("err_code") && data.has("err_desc")
                ) {
                    val errCode = data.getInt("err_code")
                    val errDesc = data.getString("err_desc")
                    createCpsResponse(errCode, errDesc)
                } else {
                    createCpsResponse(response.code(), "")
                }
            }
        }
    } else {
        null
    }
}

/**
 * Same status mapping as getSafeResponse, written inline, wrapped in a try so that network, JSON
 * and any other exceptions are logged and turned into null.
 */
inline fun <reified T : Base2Response?> TorlerelApi.makeSafeCallWithResponse(block: () -> Call<T>): T? {
    return try {
        // execute() blocks, so these helpers must run off the Android main thread.
        val response: Response<T?>? = block().execute()
        response?.let {
            if (it.code() == 200) {
                it.body()
            } else if (it.code() == 203) {
                createResponse(203, "")
            } else if (it.code() == 208) {
                val errorDesc = it.body()?.error?.err_desc ?: ""
                createResponse(208, errorDesc)
            } else {
                val str = it.errorBody()?.string()
                str?.let { json ->
                    val data = JSONObject(json)
                    if (data.has("error") && data.getJSONObject("error")
                            .has("err_code") && data.getJSONObject("error").has("err_desc")
                    ) {
                        val errCode = data.getJSONObject("error").getInt("err_code")
                        val errDesc = data.getJSONObject("error").getString("err_desc")
                        createResponse(errCode, errDesc)
                    } else {
                        createResponse(it.code(), "")
                    }
                }
            }
        }
    } catch (e: IOException) {
        // An IOException here means the request itself failed, for example on connect or read, not
        // that a status code came back.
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
 * CPS counterpart of makeSafeCallWithResponse, using the flat err_code/err_desc error shape and no
 * 208 case.
 */
inline fun <reified T : CpsResponse?> TorlerelApi.makeSafeCpsCallWithResponse(block: () -> Call<T>): T? {
    return try {
        val response: Response<T?>? = block().execute()
        response?.let {
            if (it.code() == 200) {
                it.body()
            } else if (it.code() == 203) {
                createCpsResponse(203, "")
            } else {
                val str = it.errorBody()?.string()
                str?.let { json ->
                    val data = JSONObject(json)
                    if (data.has("err_code") && data.has("err_desc")
                    ) {
                        val errCode = data.getInt("err_code")
                        val errDesc = data.getString("err_desc")
                        createCpsResponse(errCode, errDesc)
                    } else {
                        createCpsResponse(it.code(), "")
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
 * Like makeSafeCallWithResponse, but may run the request a second time after an auth error, so
 * block must be safe to invoke twice.
 */
inline fun <reified T : Base2Response?> TorlerelApi.makeSafeCallWithResponseReauth(block: () -> Call<T>): T? {
    return try {
        val response: Response<T?>? = block().execute()
        // First pass: the same status-to-object mapping, kept in newResponse so its error code can
        // be checked before returning.
        val newResponse: T? = if (response == null) {
            null
        } else {
            if (response.code() == 200) {
                response.body()
            } else if (response.code() == 203) {
                createResponse(203, "")
            } else if (response.code() == 208) {
                val errorDesc = response.body()?.error?.err_desc ?: ""
                createResponse(208, errorDesc)
            } else {
                val str = response.errorBody()?.string()
                str?.let {
                    val data = JSONObject(str)
                    if (data.has("error") && data.getJSONObject("error")
                            .has("err_code") && data.getJSONObject("error").has("err_desc")
                    ) {
                        val errCode = data.getJSONObject("error").getInt("err_code")
                        val errDesc = data.getJSONObject("error").getString("err_desc")
                        createResponse(errCode, errDesc)
                    } else {
                        createResponse(response.code(), "")
                    }
                }
            }
        }
        // The retry happens only when the api's login member is non-null. Otherwise the first
        // result is returned as is.
        if (login != null) {
            // On 401/403 drop the current auth and repeat the request once
            if (newResponse?.error?.err_code == 401 || newResponse?.error?.err_code == 403) {
                // invalidateAuth() is called before the second execute.
                invalidateAuth()
                // block() is invoked again because a Retrofit Call can be executed only once. The
                // second result is mapped the same way and returned even if it is again 401 or
                // 403, so there is at most one retry.
                val reAuthResponse: Response<T?>? = block().execute()
                reAuthResponse?.let {
                    if (it.code() == 200) {
                        it.body()
                    } else if (it.code() == 203) {
                        createResponse(203, "")
                    } else if (it.code() == 208) {
                        val errorDesc = it.body()?.error?.err_desc ?: ""
                        createResponse(208, errorDesc)
                    } else {
                        val str = it.errorBody()?.string()
                        str?.let { json ->
                            val data = JSONObject(json)
                            if (data.has("error") && data.getJSONObject("error")
                                    .has("err_code") && data.getJSONObject("error").has("err_desc")
                            ) {
                                val errCode = data.getJSONObject("error").getInt("err_code")
                                val errDesc = data.getJSONObject("error").getString("err_desc")
                                createResponse(errCode, errDesc)
                            } else {
                                createResponse(it.code(), "")
                            }
                        }
                    }
                }
            } else {
                newResponse
            }
        } else newResponse
    } catch (e: IOException) {
        // Unlike the other branches, this IOException is printed and recorded only as a
        // Crashlytics log message in every build, not passed to logException.
        e.printStackTrace()
        Crashlytics.log("io exception")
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
 * No status mapping: any non-2xx status returns null because Retrofit leaves body() null, and
 * exceptions are logged and give null.
 */
fun <T : BaseResponse?> TorlerelApi.makeSafeOldCall(block: () -> Call<T>): T? {
    return try {
        block().execute()?.body()
    } catch (e: IOException) {
        logException(e)
        null
    } catch (e: Exception) {
        logException(e)
        null
    }
}

/**
 * Same as makeSafeOldCall but with no bound on T, for response types outside the BaseResponse
 * hierarchies.
 */
fun <T> TorlerelApi.makeSafeUpdateCall(block: () -> Call<T>): T? {
    return try {
        block().execute()?.body()
    } catch (e: IOException) {
        logException(e)
        null
    } catch (e: Exception) {
        logException(e)
        null
    }
}
/**
 * Base2Response call without status mapping: an error status yields null rather than an error
 * object.
 */
fun <T : Base2Response?> TorlerelApi.makeSafeCall(block: () -> Call<T>): T? {
    return try {
        block().execute()?.body()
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
 * Same body-or-null behaviour for BaseVideoResponse types.
 */
fun <T : BaseVideoResponse?> TorlerelApi.makeSafeVideoCall(block: () -> Call<T>): T? {
    return try {
        block().execute()?.body()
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

fun logException(e: Exception) {
    if (BuildConfig.DEV == false) {
        Crashlytics.logException(e)
    } else {
        e.printStackTrace()
    }

}

/**
 * The extension form the API impls call, e.g. `ex.logException()`; same as logException(ex).
 */
@JvmName("logExceptionOf")
fun Exception.logException() = logException(this)
