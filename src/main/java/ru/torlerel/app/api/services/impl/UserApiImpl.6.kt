package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Turns HTTP results into response objects whose error field carries the server's error code or
 * the HTTP status.
 */
class UserApiImpl(
        private val api: TorlerelApi
) : UserApi {
    /**
     * Created once per instance and used for both the first call and the retry.
     */
    private val service: ITorlerelAPI2WithSession = api.TorlerelAPI2RxAdapterWithSession()

    /**
     * Returns the body on 200, a response holding only an error for other statuses, or null when
     * there is no response, no error body, or an exception.
     */
    override fun accept(accept: Boolean): Base2Response? {
        try {
            // true is sent as 1 and false as 2, on both the first call and the retry.
            val response = service.userAccept(if (accept) 1 else 2)
                    .execute()

            var parsedResponse: Base2Response? = null
            if (response == null) {
                return null
            } else if (response.code() == 200) {
                // A 200 body can itself carry error.err_code 401 or 403, and that still leads to
                // the retry below.
                parsedResponse = response.body()
            } else if (response.code() == 203) {
                // For 203 the body is ignored and only the status code is reported.
                val description = ""
                val errorResponse = Base2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 203
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else if (response.code() == 208) {
                // For 208 the body's err_desc is kept, but err_code is always set to 208, whatever
                // the body says.
                val declaredResponse = response.body()
                val description = declaredResponse?.error?.err_desc ?: ""
                val errorResponse = Base2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 208
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else {
                // Any other status is read from the error body. err_code and err_desc are used
                // only when both are present under "error"; otherwise the HTTP status becomes
                // err_code, with no description.
                val errorText = response.errorBody()?.string()
                if (errorText != null) {
                    // Error text that is not JSON throws JSONException, which is caught below and
                    // ends in null.
                    val errorJSON = JSONObject(errorText)
                    if (errorJSON.has("error") && errorJSON.getJSONObject("error").has("err_code") && errorJSON.getJSONObject("error").has("err_desc")) {
                        val code = errorJSON.getJSONObject("error").getInt("err_code")
                        val description = errorJSON.getJSONObject("error").getString("err_desc")
                        val errorResponse = Base2Response::class.java.newInstance()
                        val errorObject = Base2Response.ErrorObject()
                        errorObject.err_code = code
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    } else {
                        val description = ""
                        val errorResponse = Base2Response::class.java.newInstance()
                        val errorObject = Base2Response.ErrorObject()
                        errorObject.err_code = response.code()
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    }
                } else {
                    // With no error body at all the result is null, not an error response.
                    return null
                }
            }

            // Session expired: drop the auth and retry the request once
            if (api.login != null && (parsedResponse?.error?.err_code == 401 || parsedResponse?.error?.err_code == 403)) {
                // The retry runs only when api.login is set. Otherwise the 401 or 403 error
                // response is returned unchanged.
                api.invalidateAuth()
                val response = service.userAccept(if (accept) 1 else 2)
                        .execute()

                // The retry's result is returned as is from every branch, so a second 401 or 403
                // goes back to the caller and does not start another retry.
                var parsedResponse: Base2Response? = null
                if (response == null) {
                    return null
                } else if (response.code() == 200) {
                    parsedResponse = response.body()
                    return parsedResponse
                } else if (response.code() == 203) {
                    val description = ""
                    val errorResponse = Base2Response::class.java.newInstance()
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 203
                    errorObject.err_desc = description
                    errorResponse.error = errorObject
                    parsedResponse = errorResponse
                    return parsedResponse
                } else if (response.code() == 208) {
                    val declaredResponse = response.body()
                    val description = declaredResponse?.error?.err_desc ?: ""
                    val errorResponse = Base2Response::class.java.newInstance()
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 208
                    errorObject.err_desc = description
                    errorResponse.error = errorObject
                    parsedResponse = errorResponse
                    return parsedResponse
                } else {
                    val errorText = response.errorBody()?.string()
                    if (errorText != null) {
                        val errorJSON = JSONObject(errorText)
                        if (errorJSON.has("error") && errorJSON.getJSONObject("error").has("err_code") && errorJSON.getJSONObject("error").has("err_desc")) {
                            val code = errorJSON.getJSONObject("error").getInt("err_code")
                            val description = errorJSON.getJSONObject("error").getString("err_desc")
                            val errorResponse = Base2Response::class.java.newInstance()
                            val errorObject = Base2Response.ErrorObject()
                            errorObject.err_code = code
                            errorObject.err_desc = description
                            errorResponse.error = errorObject
                            parsedResponse = errorResponse
                            return parsedResponse
                        } else {
                            val description = ""
                            val errorResponse = Base2Response::class.java.newInstance()
                            val errorObject = Base2Response.ErrorObject()
                            errorObject.err_code = response.code()
                            errorObject.err_desc = description
                            errorResponse.error = errorObject
                            parsedResponse = errorResponse
                            return parsedResponse
                        }
                    } else {
                        return null
                    }
                }
            }
            return parsedResponse
        } catch (e: IOException) {
            // Only a fixed message reaches Crashlytics here. The exception itself goes only to the
            // stack trace.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Reached only after a caught exception, so every exception ends in null.
        return null
    }

    /**
     * Maps statuses the same way as accept, but never retries on 401 or 403.
     */
    override fun setToken(token: String, name: String): SetToken2Response? {
        try {
            val response = service.setToken(token, "ANDROID", name)
                    .execute()

            var parsedResponse: SetToken2Response? = null
            if (response == null) {
                return null
            } else if (response.code() == 200) {
                parsedResponse = response.body()
            } else if (response.code() == 203) {
                val description = ""
                val errorResponse = SetToken2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 203
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else if (response.code() == 208) {
                val declaredResponse = response.body()
                val description = declaredResponse?.error?.err_desc ?: ""
                val errorResponse = SetToken2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 208
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else {
                val errorText = response.errorBody()?.string()
                if (errorText != null) {
                    val errorJSON = JSONObject(errorText)
                    if (errorJSON.has("error") && errorJSON.getJSONObject("error").has("err_code") && errorJSON.getJSONObject("error").has("err_desc")) {
                        val code = errorJSON.getJSONObject("error").getInt("err_code")
                        val description = errorJSON.getJSONObject("error").getString("err_desc")
                        val errorResponse = SetToken2Response::class.java.newInstance()
                        val errorObject = Base2Response.ErrorObject()
                        errorObject.err_code = code
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    } else {
                        val description = ""
                        val errorResponse = SetToken2Response::class.java.newInstance()
                        val errorObject = Base2Response.ErrorObject()
                        errorObject.err_code = response.code()
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    }
                } else {
                    return null
                }
            }
            return parsedResponse
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        return null
    }
}
