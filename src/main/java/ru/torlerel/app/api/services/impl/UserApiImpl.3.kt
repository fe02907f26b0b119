package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// User API calls with a single retry after re-login on 401/403, turning
// error responses into response objects that carry the error.
class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {

    /**
     * Returns the parsed body on 200, an object carrying only an error for other codes, or null on
     * network or parse failure or when no error body is present.
     */
    override fun getUserInfo(): UserInfo2Response? {
        var result: UserInfo2Response? = null
        try {
            val response = service.userInfo("dummy").execute()
            when {
                response == null -> result = null
                // A 200 with an empty body yields null, and this does not trigger the retry.
                response.code() == 200 -> result = response.body()
                // 203 is reported as an error with an empty description, and any body is ignored.
                response.code() == 203 -> result = UserInfo2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
                response.code() == 208 -> result = UserInfo2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        // For 208, the description comes from the parsed body when present,
                        // otherwise it is empty.
                        var err = response.body()?.error?.err_desc
                        if (err == null) err = ""
                        err_desc = err
                    }
                }
                else -> {
                    // The error body can be read only once. No body means a null result rather
                    // than an error object.
                    val responseString = response.errorBody()?.string()
                    if (responseString != null) {
                        // A non-JSON error body throws JSONException. That is caught below and the
                        // method returns null, not an error object.
                        val data = JSONObject(responseString)
                        // If the error body lacks error, err_code or err_desc, the HTTP status
                        // becomes err_code with an empty description. For example, HTTP 500 with
                        // body {} gives err_code 500.
                        if (!data.has("error") || !data.getJSONObject("error").has("err_code") || !data.getJSONObject("error").has("err_desc")) {
                            result = UserInfo2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        } else {
                            result = UserInfo2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    // getInt throws JSONException if err_code is not numeric. The
                                    // method then returns null.
                                    err_code = data.getJSONObject("error").getInt("err_code")
                                    err_desc = data.getJSONObject("error").getString("err_desc")
                                }
                            }
                        }
                    } else
                        result = null

                }
            }
            // Retry happens at most once, only while a login is set and the parsed err_code is 401
            // or 403. That err_code may come from the error body rather than the HTTP status, so
            // HTTP 400 with body err_code 401 retries, while HTTP 401 with body err_code 500 does
            // not.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                // Auth is invalidated before the identical request is repeated. Whatever the
                // second attempt yields replaces the first result, including null.
                api.invalidateAuth()
                val response2 = service.userInfo("dummy").execute()
                when {
                    response2 == null -> result = null
                    response2.code() == 200 -> result = response2.body()
                    response2.code() == 203 -> result = UserInfo2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response2.code() == 208 -> result = UserInfo2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            var err = response2.body()?.error?.err_desc
                            if (err == null) err = ""
                            err_desc = err
                        }
                    }
                    else -> {
                        val responseString = response2.errorBody()?.string()
                        if (responseString != null) {
                            val data = JSONObject(responseString)
                            if (!data.has("error") || !data.getJSONObject("error").has("err_code") || !data.getJSONObject("error").has("err_desc")) {
                                result = UserInfo2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        err_code = response2.code()
                                        err_desc = ""
                                    }
                                }
                            } else {
                                result = UserInfo2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        err_code = data.getJSONObject("error").getInt("err_code")
                                        err_desc = data.getJSONObject("error").getString("err_desc")
                                    }
                                }
                            }
                        } else
                            result = null

                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            // Only a fixed message is sent to Crashlytics here. The exception itself goes to the
            // stack trace.
            Crashlytics.log("io exception")
            result = null
        } catch (e: JSONException) {
            e.logException()
            result = null
        } catch (e: Exception) {
            e.logException()
            result = null
        }
        return result
    }

    /**
     * Same status handling and single retry as getUserInfo. Filter and offset are sent unchanged
     * on both attempts.
     */
    override fun getHistory(filter: String, offset: Int): History2Response? {
        var result: History2Response? = null
        try {
            val response = service.history(filter, offset).execute()
            when {
                response == null -> result = null
                response.code() == 200 -> result = response.body()
                response.code() == 203 -> result = History2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
                response.code() == 208 -> result = History2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        var err = response.body()?.error?.err_desc
                        if (err == null) err = ""
                        err_desc = err
                    }
                }
                else -> {
                    val responseString = response.errorBody()?.string()
                    if (responseString != null) {
                        // A non-JSON error body throws JSONException, so the method returns null.
                        val data = JSONObject(responseString)
                        // If the error body lacks error, err_code or err_desc, the HTTP status
                        // becomes err_code with an empty description.
                        if (!data.has("error") || !data.getJSONObject("error").has("err_code") || !data.getJSONObject("error").has("err_desc")) {
                            result = History2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        } else {
                            result = History2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    err_code = data.getJSONObject("error").getInt("err_code")
                                    err_desc = data.getJSONObject("error").getString("err_desc")
                                }
                            }
                        }
                    } else
                        result = null

                }
            }
            // Retry happens at most once, only while a login is set and the parsed err_code is 401
            // or 403, whether it came from the HTTP status or the error body.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()
                val response2 = service.history(filter, offset).execute()
                when {
                    response2 == null -> result = null
                    response2.code() == 200 -> result = response2.body()
                    response2.code() == 203 -> result = History2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    response2.code() == 208 -> result = History2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            var err = response2.body()?.error?.err_desc
                            if (err == null) err = ""
                            err_desc = err
                        }
                    }
                    else -> {
                        val responseString = response2.errorBody()?.string()
                        if (responseString != null) {
                            val data = JSONObject(responseString)
                            if (!data.has("error") || !data.getJSONObject("error").has("err_code") || !data.getJSONObject("error").has("err_desc")) {
                                result = History2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        err_code = response2.code()
                                        err_desc = ""
                                    }
                                }
                            } else {
                                result = History2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        err_code = data.getJSONObject("error").getInt("err_code")
                                        err_desc = data.getJSONObject("error").getString("err_desc")
                                    }
                                }
                            }
                        } else
                            result = null

                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            result = null
        } catch (e: JSONException) {
            e.logException()
            result = null
        } catch (e: Exception) {
            e.logException()
            result = null
        }
        return result
    }

}
