package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Sends the two-step user edit through the session-bound service and turns every HTTP outcome into
 * a response object, or null.
 */
class UserApiImpl(
        private val api: TorlerelApi,
        private val service: ITorlerelAPI2WithSession
) : UserApi {

    override fun userEdit(family: String, l_name: String, f_name: String, email: String, question: String,
                          answer: String, passp: String, tel: String): UserEdit2Step1Response? {
        // Typed as the base class so that the parsed body and the error objects built below can
        // share one variable; narrowed by the cast at return.
        var response: Base2Response?
        try {
            val call = service.userEditStep1("1", family, l_name, f_name, email, question,
                    answer, passp, tel)

            val apiResponse = call.execute()

            // A null from execute() yields null, so the retry check below cannot see an auth
            // error.
            response = if (apiResponse == null) {
                null
            } else if (apiResponse.code() == 200) {
                apiResponse.body()
            } else if (apiResponse.code() == 203) {
                UserEdit2Step1Response().also{
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
            } else if (apiResponse.code() == 208) {
                UserEdit2Step1Response().also{
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        // 208 keeps the server's description when the body has one; 203 always
                        // gets an empty one.
                        err_desc = (apiResponse.body()?.error?.err_desc ?: "")
                    }
                }
            } else {
                val errorBody = apiResponse.errorBody()
                // The error body can be read only once, so the text is kept and parsed from this
                // string.
                val serverResponse = errorBody?.string()
                when {
                    serverResponse == null -> null
                    // Non-JSON error text throws JSONException here, so the method returns null
                    // instead of an error object.
                    JSONObject(serverResponse).let { response ->
                        response.has("error")
                                && response.getJSONObject("error").has("err_code")
                                && response.getJSONObject("error").has("err_desc")
                    } -> {
                        val jsonObject = JSONObject(serverResponse)

                        // getInt throws if err_code is not numeric, which also ends in null.
                        val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                        val errDesc = jsonObject.getJSONObject("error").getString("err_desc")

                        UserEdit2Step1Response().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = errCode
                                err_desc = errDesc
                            }
                        }
                    }
                    else -> UserEdit2Step1Response().also{
                        it.error = Base2Response.ErrorObject().apply {
                            // Without both err_code and err_desc, the HTTP status becomes the
                            // error code, e.g. a 500 gives err_code 500.
                            err_code = apiResponse.code()
                            err_desc = ""
                        }
                    }
                }
            }

            // Authorisation rejected: reset the session and repeat the request once
            if (api.login != null &&
                    (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // The session is dropped before the repeat so the second call gets fresh
                // authorisation. It runs only once: a second 401 or 403 is returned as is.
                api.invalidateAuth()
                val call2 = service.userEditStep1("1", family, l_name, f_name, email,
                        question, answer, passp, tel)

                val apiResponse2 = call2.execute()

                // Same mapping as the first attempt; keep both in step when one changes.
                response = if (apiResponse2 == null) {
                    null
                } else if (apiResponse2.code() == 200) {
                    apiResponse2.body()
                } else if (apiResponse2.code() == 203) {
                    UserEdit2Step1Response().also{
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                } else if (apiResponse2.code() == 208) {
                    UserEdit2Step1Response().also{
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = (apiResponse2.body()?.error?.err_desc ?: "")
                        }
                    }
                } else {
                    val errorBody = apiResponse2.errorBody()
                    val serverResponse = errorBody?.string()
                    when {
                        serverResponse == null -> null
                        JSONObject(serverResponse).let { response ->
                            response.has("error")
                                    && response.getJSONObject("error").has("err_code")
                                    && response.getJSONObject("error").has("err_desc")
                        } -> {
                            val jsonObject = JSONObject(serverResponse)

                            val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                            val errDesc = jsonObject.getJSONObject("error").getString("err_desc")

                            UserEdit2Step1Response().also {
                                it.error = Base2Response.ErrorObject().apply {
                                    err_code = errCode
                                    err_desc = errDesc
                                }
                            }
                        }
                        else -> UserEdit2Step1Response().also{
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = apiResponse2.code()
                                err_desc = ""
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Network failures log a plain text line and return null.
            e.printStackTrace()
            Crashlytics.log("io exception")
            response = null
        } catch (e: JSONException) {
            e.logException()
            response = null
        } catch (e: Exception) {
            e.logException()
            response = null
        }
        // The cast is outside the try: a value that is not a UserEdit2Step1Response would throw
        // ClassCastException to the caller.
        return response as UserEdit2Step1Response?
    }

    /**
     * Step 2 sends the emailed code. Unlike step 1, a 401 or 403 is returned without resetting the
     * session or repeating the call.
     */
    override fun userEdit(email_code: String): UserEdit2Step2Response? {
        var response: Base2Response?
        try {
            val call = service.userEditStep2("2", email_code)

            val apiResponse = call.execute()

            response = if (apiResponse == null) {
                null
            } else if (apiResponse.code() == 200) {
                apiResponse.body()
            } else if (apiResponse.code() == 203) {
                UserEdit2Step2Response().also{
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
            } else if (apiResponse.code() == 208) {
                UserEdit2Step2Response().also{
                    it.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = (apiResponse.body()?.error?.err_desc ?: "")
                    }
                }
            } else {
                val errorBody = apiResponse.errorBody()
                val serverResponse = errorBody?.string()
                when {
                    serverResponse == null -> null
                    JSONObject(serverResponse).let { response ->
                        response.has("error")
                                && response.getJSONObject("error").has("err_code")
                                && response.getJSONObject("error").has("err_desc")
                    } -> {
                        val jsonObject = JSONObject(serverResponse)

                        val errCode = jsonObject.getJSONObject("error").getInt("err_code")
                        val errDesc = jsonObject.getJSONObject("error").getString("err_desc")

                        UserEdit2Step2Response().also {
                            it.error = Base2Response.ErrorObject().apply {
                                err_code = errCode
                                err_desc = errDesc
                            }
                        }
                    }
                    else -> UserEdit2Step2Response().also{
                        it.error = Base2Response.ErrorObject().apply {
                            err_code = apiResponse.code()
                            err_desc = ""
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.logException()
            response = null
        } catch (e: JSONException) {
            e.logException()
            response = null
        } catch (e: Exception) {
            e.logException()
            response = null
        }
        return response as UserEdit2Step2Response?
    }

}
