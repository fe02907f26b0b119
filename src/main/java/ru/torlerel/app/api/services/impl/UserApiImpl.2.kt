package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.services.UserApi
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

// Email change and email verification calls: each sends a request, maps the reply or its
// error body to a response, and repeats the request once after invalidating the session
// when a logged-in user gets a 401 or 403.
class UserApiImpl(private val api: TorlerelApi, private val service: ITorlerelAPI2WithSession) : UserApi {

    /**
     * Changes the user's email using a code for the old address and one for the new. Returns null
     * on transport, parse or unexpected errors. Otherwise returns the body or an error object
     * whose err_code is 203, 208, the server's code, or the HTTP status.
     */
    override fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse? {
        var result: Base2Response? = null
        try {
            var response = service.changeEmail(emailNew, codeOld, codeNew).execute()
            when {
                response == null -> result = null
                // A 200 with an empty body gives a null result and skips the retry check.
                response.code() == 200 -> result = response.body()
                // A 203 reply is returned as an error object with code 203 and no description, not
                // as a success.
                response.code() == 203 -> result = EmailActionsResponse().apply {
                    error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
                // A 208 reply is parsed as a success body, so its description is read from
                // body().error, falling back to "".
                response.code() == 208 -> result = EmailActionsResponse().apply {
                    error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = response.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    var resultText = response.errorBody()?.string()
                    // With no error body, result keeps its initial null, so the caller gets null,
                    // not an error object.
                    if (resultText != null) {
                        // A body that is not a JSON object throws JSONException, which the catch
                        // below turns into a null result.
                        val data = JSONObject(resultText)
                        // Both err_code and err_desc must be present to use the server's error.
                        // Otherwise the HTTP status is used with an empty description, so a 500
                        // with body {} yields err_code 500.
                        if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                            result = EmailActionsResponse().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = data.getJSONObject("error").getInt("err_code")
                                    err_desc = data.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            result = EmailActionsResponse().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }

            // Retry only for a logged-in user whose mapped err_code is 401 or 403. That code comes
            // from the error body when it carries one, otherwise from the HTTP status, so a 401
            // reply whose body reports another err_code does not retry.
            if (api.login != null) {
                if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                    api.invalidateAuth()
                    // Resend once with the same arguments after api.invalidateAuth(). Whatever the
                    // second reply is, it becomes the result and there is no further retry.
                    response = service.changeEmail(emailNew, codeOld, codeNew).execute()
                    when {
                        response == null -> result = null
                        response.code() == 200 -> result = response.body()
                        response.code() == 203 -> result = EmailActionsResponse().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        response.code() == 208 -> result = EmailActionsResponse().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = response.body()?.error?.err_desc ?: ""
                            }
                        }
                        else -> {
                            val resultText = response.errorBody()?.string()
                            if (resultText != null) {
                                val data = JSONObject(resultText)
                                if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                                    result = EmailActionsResponse().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = data.getJSONObject("error").getInt("err_code")
                                            err_desc = data.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    result = EmailActionsResponse().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = response.code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            } else {
                                // Same outcome as the first pass with no error body: the caller
                                // gets null.
                                result = null
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // Network failures return null after a fixed log line. JSON and other failures are
            // passed to logException instead.
            e.printStackTrace()
            Crashlytics.log("io exception")
            result = null
        } catch (e: JSONException) {
            logException(e)
            result = null
        } catch (e: Exception) {
            logException(e)
            result = null
        }

        // The cast runs after the try block, so anything it throws is not caught by the handlers
        // above and reaches the caller.
        return result as EmailActionsResponse?
    }


    /**
     * Confirms the user's email with the given code. Replies are mapped, and the single retry on
     * 401/403 is done, exactly as in changeUserEmail.
     */
    override fun verifyUserEmail(code: String?): EmailActionsResponse? {
        var result: Base2Response? = null
        try {
            var response = service.verifyEmail(code).execute()
            when {
                response == null -> result = null
                response.code() == 200 -> result = response.body()
                response.code() == 203 -> result = EmailActionsResponse().apply {
                    error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
                response.code() == 208 -> result = EmailActionsResponse().apply {
                    error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        err_desc = response.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    var resultText = response.errorBody()?.string()
                    if (resultText != null) {
                        val data = JSONObject(resultText)
                        // Same rule as for email change: without both fields the HTTP status
                        // becomes err_code.
                        if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                            result = EmailActionsResponse().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = data.getJSONObject("error").getInt("err_code")
                                    err_desc = data.getJSONObject("error").getString("err_desc")
                                }
                            }
                        } else {
                            result = EmailActionsResponse().apply {
                                error = Base2Response.ErrorObject().apply {
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }

            if (api.login != null) {
                if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                    api.invalidateAuth()
                    // Resend the same code once after api.invalidateAuth(). The second reply's
                    // mapping is final.
                    response = service.verifyEmail(code).execute()
                    when {
                        response == null -> result = null
                        response.code() == 200 -> result = response.body()
                        response.code() == 203 -> result = EmailActionsResponse().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        response.code() == 208 -> result = EmailActionsResponse().apply {
                            error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = response.body()?.error?.err_desc ?: ""
                            }
                        }
                        else -> {
                            val resultText = response.errorBody()?.string()
                            if (resultText != null) {
                                val data = JSONObject(resultText)
                                if (data.has("error") && data.getJSONObject("error").has("err_code") && data.getJSONObject("error").has("err_desc")) {
                                    result = EmailActionsResponse().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = data.getJSONObject("error").getInt("err_code")
                                            err_desc = data.getJSONObject("error").getString("err_desc")
                                        }
                                    }
                                } else {
                                    result = EmailActionsResponse().apply {
                                        error = Base2Response.ErrorObject().apply {
                                            err_code = response.code()
                                            err_desc = ""
                                        }
                                    }
                                }
                            } else {
                                result = null
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            result = null
        } catch (e: JSONException) {
            logException(e)
            result = null
        } catch (e: Exception) {
            logException(e)
            result = null
        }

        return result as EmailActionsResponse?
    }

}
