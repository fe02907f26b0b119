package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Wraps the session-bound service. Every non-200 status becomes a response object carrying an
 * error, and a 401 or 403 result is retried once after api.invalidateAuth().
 */
class UserApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : UserApi {

    /**
     * Returns the body on 200, a synthesized error response for other statuses, and null when an
     * exception occurs or a non-200 reply has no error body.
     */
    override fun getBalance(): Balance2Response? {
        var response: Balance2Response? = null
        var hasCreds = false
        var needTryAgain = false

        try {
            val counterId = "dummy"

            // execute() is synchronous, so this blocks the calling thread until the reply or an
            // IOException.
            val tmpResponse = service.getBalance(counterId).execute()
            if (tmpResponse != null) {
                when (tmpResponse.code()) {
                    200 -> {
                        response = tmpResponse.body()
                    }
                    203 -> {
                        // Reflection needs an accessible no-arg constructor; without one the
                        // generic catch below turns the result into null.
                        response = Balance2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> {
                        response = Balance2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            // A 208 may still carry a body; its err_desc is kept when present,
                            // otherwise an empty string.
                            err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                        }

                    }
                    else -> {
                        // string() consumes the error body, so it is read once and parsed from the
                        // local copy.
                        val error = tmpResponse.errorBody()?.string()
                        if (error != null) {
                            // Text that is not a JSON object throws JSONException, which the catch
                            // below turns into a null result.
                            val answer = JSONObject(error)
                            // The server's own err_code is used only when both err_code and
                            // err_desc are present. For example, HTTP 500 with
                            // {"error":{"err_code":401,"err_desc":"x"}} yields err_code 401 and
                            // triggers the retry. HTTP 404 with {"error":{}} yields err_code 404
                            // with an empty description.
                            if (answer.has("error") &&
                                    answer.getJSONObject("error").has("err_code") &&
                                    answer.getJSONObject("error").has("err_desc")) {
                                response = Balance2Response::class.java.newInstance()
                                response.error = Base2Response.ErrorObject().apply {
                                    err_code = answer.getJSONObject("error").getInt("err_code")
                                    err_desc = answer.getJSONObject("error").getString("err_desc")
                                }
                            } else {
                                response = Balance2Response::class.java.newInstance()
                                response.error = Base2Response.ErrorObject().apply {
                                    err_code = tmpResponse.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when the first call threw nothing, so an exception never leads to a
            // retry.
            if (api.login != null) {
                hasCreds = true
            }
            // An expired session is reported as 401 or 403; the request is repeated after re-auth
            val errCode = response?.error?.err_code
            if (errCode == 401 || errCode == 403) {
                needTryAgain = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }

        // At most one retry. Its outcome replaces the first result entirely, so a retry that fails
        // returns null rather than the earlier 401/403 error.
        if (needTryAgain && hasCreds) {
            try {
                val counterId = "dummy"
                // Auth is invalidated before the repeat so the second call does not reuse the
                // rejected session.
                api.invalidateAuth()
                val tmpResponse = service.getBalance(counterId).execute()
                if (tmpResponse != null) {
                    when (tmpResponse.code()) {
                        200 -> {
                            response = tmpResponse.body()
                        }
                        203 -> {
                            response = Balance2Response::class.java.newInstance()
                            response.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        208 -> {
                            response = Balance2Response::class.java.newInstance()
                            response.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                            }

                        }
                        else -> {
                            val error = tmpResponse.errorBody()?.string()
                            if (error != null) {
                                val answer = JSONObject(error)
                                if (answer.has("error") &&
                                        answer.getJSONObject("error").has("err_code") &&
                                        answer.getJSONObject("error").has("err_desc")) {
                                    response = Balance2Response::class.java.newInstance()
                                    response.error = Base2Response.ErrorObject().apply {
                                        err_code = answer.getJSONObject("error").getInt("err_code")
                                        err_desc = answer.getJSONObject("error").getString("err_desc")
                                    }
                                } else {
                                    response = Balance2Response::class.java.newInstance()
                                    response.error = Base2Response.ErrorObject().apply {
                                        err_code = tmpResponse.code()
                                        err_desc = ""
                                    }
                                }
                            } else {
                                // Matches the first attempt, where a missing error body also
                                // leaves the result null.
                                response = null
                            }
                        }
                    }
                } else {
                    response = null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Crashlytics.log("io exception")
                response = null
            } catch (e: JSONException) {
                logException(e)
                response = null
            } catch (e: Exception) {
                logException(e)
                response = null
            }

        }
        return response
    }

    /**
     * Same status mapping and single-retry rule as getBalance. emailNew and code are passed
     * through unchanged and may be null.
     */
    override fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse? {
        var response: EmailActionsResponse? = null
        var hasCreds = false
        var needTryAgain = false

        try {
            val tmpResponse = service.setEmail(emailNew, code).execute()
            if (tmpResponse != null) {
                when (tmpResponse.code()) {
                    200 -> {
                        response = tmpResponse.body()
                    }
                    203 -> {
                        response = EmailActionsResponse::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> {
                        response = EmailActionsResponse::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                        }

                    }
                    else -> {
                        // string() consumes the error body, so it is read once here.
                        val error = tmpResponse.errorBody()?.string()
                        if (error != null) {
                            // Non-JSON error text throws JSONException and ends in a null result.
                            val answer = JSONObject(error)
                            if (answer.has("error") &&
                                    answer.getJSONObject("error").has("err_code") &&
                                    answer.getJSONObject("error").has("err_desc")) {
                                response = EmailActionsResponse::class.java.newInstance()
                                response.error = Base2Response.ErrorObject().apply {
                                    err_code = answer.getJSONObject("error").getInt("err_code")
                                    err_desc = answer.getJSONObject("error").getString("err_desc")
                                }
                            } else {
                                response = EmailActionsResponse::class.java.newInstance()
                                response.error = Base2Response.ErrorObject().apply {
                                    err_code = tmpResponse.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }
            if (api.login != null) {
                hasCreds = true
            }
            // An expired session is reported as 401 or 403; the request is repeated after re-auth
            val errCode = response?.error?.err_code
            // Uses the mapped err_code, so a server err_code of 401/403 triggers the retry
            // whatever the HTTP status was.
            if (errCode == 401 || errCode == 403) {
                needTryAgain = true
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }

        if (needTryAgain && hasCreds) {
            try {
                // The retry resends the same emailNew and code after invalidating auth.
                api.invalidateAuth()
                // If this second call also returns 401/403, that error is returned as is, with no
                // further retry.
                val tmpResponse = service.setEmail(emailNew, code).execute()
                if (tmpResponse != null) {
                    when (tmpResponse.code()) {
                        200 -> {
                            response = tmpResponse.body()
                        }
                        203 -> {
                            response = EmailActionsResponse::class.java.newInstance()
                            response.error = Base2Response.ErrorObject().apply {
                                err_code = 203
                                err_desc = ""
                            }
                        }
                        208 -> {
                            response = EmailActionsResponse::class.java.newInstance()
                            response.error = Base2Response.ErrorObject().apply {
                                err_code = 208
                                err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                            }

                        }
                        else -> {
                            val error = tmpResponse.errorBody()?.string()
                            if (error != null) {
                                val answer = JSONObject(error)
                                if (answer.has("error") &&
                                        answer.getJSONObject("error").has("err_code") &&
                                        answer.getJSONObject("error").has("err_desc")) {
                                    response = EmailActionsResponse::class.java.newInstance()
                                    response.error = Base2Response.ErrorObject().apply {
                                        err_code = answer.getJSONObject("error").getInt("err_code")
                                        err_desc = answer.getJSONObject("error").getString("err_desc")
                                    }
                                } else {
                                    response = EmailActionsResponse::class.java.newInstance()
                                    response.error = Base2Response.ErrorObject().apply {
                                        err_code = tmpResponse.code()
                                        err_desc = ""
                                    }
                                }
                            } else {
                                response = null
                            }
                        }
                    }
                } else {
                    response = null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Crashlytics.log("io exception")
                response = null
            } catch (e: JSONException) {
                logException(e)
                response = null
            } catch (e: Exception) {
                logException(e)
                response = null
            }

        }
        return response
    }

}
