/*
 * Wraps blocking calls on a session-bound Retrofit service so that callers get either a response
 * object or null instead of a caught exception. Each method executes its request on the calling
 * thread, keeps the converted body on HTTP 200, and otherwise builds an empty response of the
 * expected type whose error object carries a code and description taken from status 203, from the
 * body of a 208 reply, or from the JSON error body of any other status. Most methods then consult
 * the shared TorlerelApi: when a login is stored and the mapped error code is 401 or 403, they
 * call invalidateAuth() and send the same request once more, mapping that reply the same way.
 * Network, JSON and any other Exception thrown inside the try blocks are logged and turned into
 * null.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.api.response.api2.Balance2Response
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Base2Response.ErrorObject
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.response.api2.SetToken2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.response.api2.UserEdit2Step1Response
import ru.torlerel.app.api.response.api2.UserEdit2Step2Response
import ru.torlerel.app.api.response.api2.UserInfo2Response
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * api is read for its login, which gates the single retry, and for invalidateAuth(), which runs
 * before that retry; service provides the Retrofit calls, each of which is run synchronously with
 * execute().
 */
class UserApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : UserApi {

    /**
     * Unlike most methods here, the outcome is tracked in two flags set during the first attempt,
     * and the retry runs in a second, separate try block only when both flags are true.
     */
    override fun getBalance(): Balance2Response? {
        // Stays null when the call returns no Response or a non-2xx reply has no error body, and
        // is reset to null by any caught exception.
        var response: Balance2Response? = null
        // Set only after the first reply is mapped, from whether api.login is non-null at that
        // moment.
        var hasCreds = false
        // Set only when the mapped first reply carries err_code 401 or 403; an exception in the
        // first attempt leaves it false, so no retry follows.
        var needTryAgain = false

        try {
            // The same literal is sent as the counter id on the first attempt and on the retry.
            val counterId = "dummy"

            // execute() blocks until the reply arrives; the null check guards the Response itself,
            // not its body.
            val tmpResponse = service.getBalance(counterId).execute()
            if (tmpResponse != null) {
                when (tmpResponse.code()) {
                    200 -> {
                        // On 200 the converted body is returned as is, which can itself be null if
                        // the server sent nothing to convert.
                        response = tmpResponse.body()
                    }
                    203 -> {
                        // The 203 reply's body is ignored; a fresh instance is created by
                        // reflection, which needs a public no-arg constructor, otherwise the
                        // resulting exception lands in the generic catch and the method yields
                        // null.
                        response = Balance2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 203
                            err_desc = ""
                        }
                    }
                    208 -> {
                        // Retrofit treats 208 as success, so body() is converted and only its
                        // error description is copied; a body without an error object gives an
                        // empty description.
                        response = Balance2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject().apply {
                            err_code = 208
                            err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                        }

                    }
                    else -> {
                        // Any status other than 200, 203 or 208 lands here; the error body is read
                        // once into a string, and when there is none, response keeps its null
                        // value.
                        val error = tmpResponse.errorBody()?.string()
                        if (error != null) {
                            val answer = JSONObject(error)
                            // All three keys must be present to use the server's own code; for
                            // example {"error":{"err_code":17,"err_desc":"x"}} on HTTP 400 yields
                            // err_code 17 and err_desc "x".
                            if (answer.has("error") &&
                                    answer.getJSONObject("error").has("err_code") &&
                                    answer.getJSONObject("error").has("err_desc")) {
                                response = Balance2Response::class.java.newInstance()
                                response.error = Base2Response.ErrorObject().apply {
                                    err_code = answer.getJSONObject("error").getInt("err_code")
                                    err_desc = answer.getJSONObject("error").getString("err_desc")
                                }
                            } else {
                                // JSON that parses but lacks the error keys, such as
                                // {"message":"down"} on HTTP 502, falls back to the HTTP status,
                                // giving err_code 502 with an empty description; text that is not
                                // JSON throws JSONException instead.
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
            // The login check runs after mapping, so its value is taken at the moment the first
            // reply has been handled.
            if (api.login != null) {
                hasCreds = true
            }
            // An expired session is reported as 401 or 403; the request is repeated after re-auth
            val errCode = response?.error?.err_code
            // errCode comes from the mapped object, so a 500 reply whose JSON says err_code 401
            // also marks a retry, while a 401 with no error body leaves response null and marks
            // nothing.
            if (errCode == 401 || errCode == 403) {
                needTryAgain = true
            }
        } catch (e: IOException) {
            // An IOException skips the flag checks above, so a network failure is never followed
            // by the retry.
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

        // Both conditions are needed: a stored login and a 401 or 403 mapped from the first reply.
        if (needTryAgain && hasCreds) {
            try {
                val counterId = "dummy"
                // invalidateAuth() is called before the request is rebuilt and executed, so the
                // second call goes out only after that reset.
                api.invalidateAuth()
                // A new Call is created from the service because a Retrofit Call that has already
                // been executed cannot be executed again.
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
                                // Unlike the first attempt, a missing error body explicitly
                                // replaces the earlier 401 or 403 object with null.
                                response = null
                            }
                        }
                    }
                } else {
                    // A null Response on the retry likewise discards the first attempt's error
                    // object.
                    response = null
                }
            } catch (e: IOException) {
                e.printStackTrace()
                Crashlytics.log("io exception")
                // Any exception during the retry also discards the first attempt's result, so the
                // caller receives null rather than the 401 or 403 object.
                response = null
            } catch (e: JSONException) {
                logException(e)
                response = null
            } catch (e: Exception) {
                logException(e)
                response = null
            }

        }
        // The result is whichever mapping ran last: the retry's when it happened, otherwise the
        // first attempt's.
        return response
    }

    /**
     * Follows the same two-flag, two-block scheme as getBalance; emailNew and code are forwarded
     * unchanged on both attempts, including when they are null.
     */
    override fun setUserEmail(emailNew: String?, code: String?): EmailActionsResponse? {
        var response: EmailActionsResponse? = null
        var hasCreds = false
        var needTryAgain = false

        try {
            // The reply is mapped by HTTP status in the same order as in getBalance: 200, 203,
            // 208, then everything else.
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
                            // The description is taken from the converted 208 body, falling back
                            // to an empty string when the body or its error object is absent.
                            err_desc = tmpResponse.body()?.error?.err_desc ?: ""
                        }

                    }
                    else -> {
                        // A non-2xx reply without an error body leaves response null, which also
                        // rules out the retry below.
                        val error = tmpResponse.errorBody()?.string()
                        if (error != null) {
                            val answer = JSONObject(error)
                            if (answer.has("error") &&
                                    answer.getJSONObject("error").has("err_code") &&
                                    answer.getJSONObject("error").has("err_desc")) {
                                // The server-supplied err_code is stored as is, so it may differ
                                // from the HTTP status that carried it.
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
            // hasCreds depends only on a login being stored, not on the outcome of this request.
            if (api.login != null) {
                hasCreds = true
            }
            // An expired session is reported as 401 or 403; the request is repeated after re-auth
            val errCode = response?.error?.err_code
            // For example, HTTP 403 with an unparseable-shape JSON body maps to err_code 403 and
            // sets needTryAgain.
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

        // The retry runs at most once; a second 401 or 403 is returned to the caller as a normal
        // error object.
        if (needTryAgain && hasCreds) {
            try {
                // The session is reset before the repeated request, matching the order used in
                // every retrying method here.
                api.invalidateAuth()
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
                                // A missing error body on the retry turns the result into null
                                // rather than keeping the first error.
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
        // Returns the retry's mapping when it ran, otherwise the first attempt's, or null after a
        // caught exception.
        return response
    }

    // Email change and email verification calls: each sends a request, maps the reply or its
    // error body to a response, and repeats the request once after invalidating the session
    // when a logged-in user gets a 401 or 403.
    override fun changeUserEmail(emailNew: String?, codeOld: String?, codeNew: String?): EmailActionsResponse? {
        // Declared as Base2Response so that both the converted body and the built error objects
        // fit one variable; it is narrowed back by the cast on return.
        var result: Base2Response? = null
        try {
            // A var so the retry can reuse it for the second reply.
            var response = service.changeEmail(emailNew, codeOld, codeNew).execute()
            when {
                // A null Response maps to null, which also prevents the retry because no error
                // code can match.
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
                        // Only the error description of the converted 208 body is kept; its other
                        // fields are dropped.
                        err_desc = response.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    // The error text is read once; the JSON object built from it answers all the
                    // key lookups that follow.
                    var resultText = response.errorBody()?.string()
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
                                    // Falls back to the HTTP status when the JSON lacks any of the
                                    // three keys, e.g. a 404 with {} gives err_code 404.
                                    err_code = response.code()
                                    err_desc = ""
                                }
                            }
                        }
                    }
                }
            }

            // The retry sits inside the same try as the first call, so an IOException on the
            // second request also makes the whole method return null.
            if (api.login != null) {
                // Compares the mapped err_code, which may come from the server's JSON rather than
                // from the HTTP status.
                if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                    // invalidateAuth() must run before the second changeEmail call, which is built
                    // afresh from the same three arguments.
                    api.invalidateAuth()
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
                                // A missing error body on the second reply discards the first
                                // error and yields null.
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

        // Narrows the Base2Response back to the declared return type; null passes through the
        // nullable cast unchanged.
        return result as EmailActionsResponse?
    }


    /**
     * Same mapping and single retry as changeUserEmail, with only the verification code forwarded
     * on both attempts.
     */
    override fun verifyUserEmail(code: String?): EmailActionsResponse? {
        var result: Base2Response? = null
        try {
            // The reply of the first attempt is kept in a var because the retry overwrites it.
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
                    // An absent error body leaves result null, and the retry check below then has
                    // nothing to match.
                    var resultText = response.errorBody()?.string()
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
                    }
                }
            }

            if (api.login != null) {
                // A retry happens only with a stored login and a mapped 401 or 403; any other code
                // is returned straight away.
                if (result?.error?.err_code == 401 || result?.error?.err_code == 403) {
                    api.invalidateAuth()
                    // The same code argument is sent again after invalidateAuth().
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
                                // The retry's reply wins even when it is null, replacing the first
                                // attempt's error object.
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

        // The cast is the only step between the Base2Response variable and the declared
        // EmailActionsResponse result.
        return result as EmailActionsResponse?
    }

    // User API calls with a single retry after re-login on 401/403, turning
    // error responses into response objects that carry the error.
    override fun getUserInfo(): UserInfo2Response? {
        // Typed as the concrete response, so no cast is needed on return, unlike the email
        // methods.
        var result: UserInfo2Response? = null
        try {
            // The literal argument is sent unchanged on both attempts.
            val response = service.userInfo("dummy").execute()
            when {
                response == null -> result = null
                response.code() == 200 -> result = response.body()
                response.code() == 203 -> result = UserInfo2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 203
                        err_desc = ""
                    }
                }
                response.code() == 208 -> result = UserInfo2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        err_code = 208
                        // The nullable description is read into a var and replaced with an empty
                        // string when absent, so err_desc is never set to null here.
                        var err = response.body()?.error?.err_desc
                        if (err == null) err = ""
                        err_desc = err
                    }
                }
                else -> {
                    val responseString = response.errorBody()?.string()
                    if (responseString != null) {
                        val data = JSONObject(responseString)
                        // The condition is inverted compared with the other methods: if any of the
                        // three keys is missing, the HTTP status is used; otherwise the server's
                        // err_code and err_desc are copied.
                        if (!data.has("error") || !data.getJSONObject("error").has("err_code") || !data.getJSONObject("error").has("err_desc")) {
                            result = UserInfo2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    // For example, a 500 reply with body {"status":"fail"} yields
                                    // err_code 500 and an empty description.
                                    err_code = response.code()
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
            // Login and error code are checked together; result is null when there was no Response
            // or no error body, so those cases never retry.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()
                // A separate response2 keeps the first reply untouched while the second is mapped
                // the same way.
                val response2 = service.userInfo("dummy").execute()
                when {
                    response2 == null -> result = null
                    // On 200 the retry's body replaces the first attempt's error object.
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
                                        // The fallback code is the retry's own HTTP status, not
                                        // the first reply's.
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
            // IOException is printed and recorded with a fixed message, while the two other
            // catches hand the exception to logException.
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

    /**
     * filter and offset are forwarded unchanged to the history call on both the first attempt and
     * the retry.
     */
    override fun getHistory(filter: String, offset: Int): History2Response? {
        var result: History2Response? = null
        try {
            // The mapping below follows getUserInfo step for step, only with History2Response as
            // the built type.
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
                        // An absent body or error object leaves the description empty rather than
                        // null.
                        var err = response.body()?.error?.err_desc
                        if (err == null) err = ""
                        err_desc = err
                    }
                }
                else -> {
                    val responseString = response.errorBody()?.string()
                    if (responseString != null) {
                        val data = JSONObject(responseString)
                        // Any missing key among error, err_code and err_desc switches to the HTTP
                        // status with an empty description.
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
            // The retry is limited to one repeat; a second 401 or 403 is returned to the caller.
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()
                // The identical filter and offset are sent again after invalidateAuth().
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
            // A JSONException here means the error body was not valid JSON; it yields null like
            // the other failures.
            result = null
        } catch (e: JSONException) {
            e.logException()
            result = null
        } catch (e: Exception) {
            e.logException()
            result = null
        }
        // Null when the call failed, when no Response or error body came back, or when an
        // exception was caught.
        return result
    }

    /**
     * Maps the reply for one sport and match id but has no retry: a 401 or 403 is returned to the
     * caller as an error object.
     */
    override fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response? {
        val api = api
        var matchResult: MatchResult2Response? = null
        try {
            // The Call is created first and executed on the next line; execute() blocks the
            // calling thread.
            val call = service.matchresult(sportId, matchId)
            val response = call.execute()
            if (response == null) {
                matchResult = null
            } else if (response.code() == 200) {
                matchResult = response.body()
            } else if (response.code() == 203) {
                val message = ""
                matchResult = MatchResult2Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = message
                matchResult.error = error
            } else if (response.code() == 208) {

                // Starts empty and is replaced only when the 208 body carries an error object with
                // a description.
                var errorDescr = ""
                val body = response.body()

                // body.error is checked before reading err_desc; the elvis operator still covers a
                // null description.
                if (body?.error != null) errorDescr = body.error?.err_desc ?: ""
                matchResult = MatchResult2Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = errorDescr
                matchResult.error = error

            } else {
                // errorBody() is checked first and then read once into a string, which alone is
                // used for parsing.
                var errorBodyS: String? = null
                if (response.errorBody() != null) {
                    errorBodyS = response.errorBody()?.string()
                }
                if (errorBodyS != null) {
                    // Parsing throws JSONException on non-JSON text such as an HTML error page,
                    // which turns the result into null.
                    val errorBody = JSONObject(errorBodyS as String?)
                    if (errorBody.has("error") && errorBody.getJSONObject("error").has("err_code") && errorBody.getJSONObject(
                            "error"
                        ).has("err_desc")
                    ) {
                        // Both values are read before the response object is built, so a wrong
                        // type for err_code throws before any assignment.
                        val errCode = errorBody.getJSONObject("error").getInt("err_code")
                        val errDesc = errorBody.getJSONObject("error").getString("err_desc")
                        matchResult = MatchResult2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = errCode
                        error.err_desc = errDesc
                        matchResult.error = error
                    } else {
                        // TODO: сделать текстовку ошибки подробнее
                        // сюда попадаем в случае скучной ошибки вида 404, 502, 504 и т.д.
                        val code = response.code()
                        // The description stays empty for replies without the expected error keys;
                        // only the HTTP status is reported.
                        var msg = ""
                        matchResult = MatchResult2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = code
                        error.err_desc = msg
                        matchResult.error = error
                    }
                } else {
                    // No error body at all gives null instead of an error object.
                    matchResult = null
                }
            }
        } catch (e: IOException) {
            // IOException here goes through logException, unlike most methods, which print it and
            // record a fixed message.
            logException(e)
            matchResult = null
        } catch (e: JSONException) {
            logException(e)
            matchResult = null
        } catch (e: Exception) {
            logException(e)
            matchResult = null
        }

        // Null on failure, the converted body on 200, or a built object whose error carries the
        // code.
        return matchResult
    }


    /**
     * Requests the first form of the edit flow with the literal "0" and retries once after a 401
     * or 403 while a login is stored.
     */
    override fun userEdit(): UserEdit2Step0Response? {
        val api = api
        var resp: UserEdit2Step0Response? = null
        try {
            // The Call is built from the literal argument; the retry builds a new one with the
            // same argument.
            val call = service.userEditStep0("0")
            val response = call.execute()
            if (response == null) {
                resp = null
            } else if (response.code() == 200) {
                // On 200 the converted body is returned directly, without checking any error it
                // may hold.
                resp = response.body()
            } else if (response.code() == 203) {
                val message = ""
                resp = UserEdit2Step0Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = message
                resp.error = error
            } else if (response.code() == 208) {

                // The 208 description defaults to empty and is overwritten only when the body has
                // an error object.
                var errorDescr = ""
                val body = response.body()

                if (body?.error != null) errorDescr = body.error?.err_desc ?: ""
                resp = UserEdit2Step0Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = errorDescr
                resp.error = error

            } else {
                // errorBody() is checked for null before string() is called on it, so the non-null
                // assertion follows from that check.
                var errorBodyS: String? = null
                if (response.errorBody() != null) {
                    errorBodyS = response.errorBody()!!.string()
                }

                // With no error body, resp becomes null, which skips the retry below.
                if (errorBodyS != null) {
                    val errorBody = JSONObject(errorBodyS as String)
                    if (errorBody.has("error") && errorBody.getJSONObject("error").has("err_code") && errorBody.getJSONObject(
                            "error"
                        ).has("err_desc")
                    ) {
                        val errCode = errorBody.getJSONObject("error").getInt("err_code")
                        val errDesc = errorBody.getJSONObject("error").getString("err_desc")
                        // The reflection-created instance carries only the error; its other fields
                        // keep whatever the no-arg constructor sets.
                        resp = UserEdit2Step0Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = errCode
                        error.err_desc = errDesc
                        resp.error = error
                    } else {
                        // TODO: сделать текстовку ошибки подробнее
                        // сюда попадаем в случае скучной ошибки вида 404, 502, 504 и т.д.
                        val code = response.code()
                        var msg = ""
                        resp = UserEdit2Step0Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = code
                        error.err_desc = msg
                        resp.error = error
                    }
                } else {
                    resp = null
                }
            }

            // if user provided login, and session expired, then retry once
            if (api.login != null && (resp?.error?.err_code == 401 || resp?.error?.err_code == 403)) {
                // The session is reset before the second call so the repeated request goes out
                // after that reset.
                api.invalidateAuth()
                // call again

                val call = service.userEditStep0("0")
                // The second reply is mapped exactly like the first and replaces resp in every
                // branch.
                val response2 = call.execute()
                if (response2 == null) {
                    resp = null
                } else if (response2.code() == 200) {
                    // A successful retry returns the converted body, discarding the 401 or 403
                    // object from the first attempt.
                    resp = response2.body()
                } else if (response2.code() == 203) {
                    val message = ""
                    resp = UserEdit2Step0Response::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 203
                    error.err_desc = message
                    resp.error = error
                } else if (response2.code() == 208) {

                    var errorDescr = ""
                    val body = response2.body()

                    if (body?.error != null) errorDescr = body.error?.err_desc ?: ""
                    resp = UserEdit2Step0Response::class.java.newInstance()
                    val error = Base2Response.ErrorObject()
                    error.err_code = 208
                    error.err_desc = errorDescr
                    resp.error = error

                } else {
                    var errorBodyS: String? = null
                    if (response2.errorBody() != null) {
                        errorBodyS = response2.errorBody()!!.string()
                    }

                    if (errorBodyS != null) {
                        val errorBody = JSONObject(errorBodyS as String)
                        if (errorBody.has("error") && errorBody.getJSONObject("error").has("err_code") && errorBody.getJSONObject(
                                "error"
                            ).has("err_desc")
                        ) {
                            val errCode = errorBody.getJSONObject("error").getInt("err_code")
                            val errDesc = errorBody.getJSONObject("error").getString("err_desc")
                            resp = UserEdit2Step0Response::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = errCode
                            error.err_desc = errDesc
                            resp.error = error
                        } else {
                            // TODO: сделать текстовку ошибки подробнее
                            // сюда попадаем в случае скучной ошибки вида 404, 502, 504 и т.д.
                            val code = response2.code()
                            var msg = ""
                            resp =
                                UserEdit2Step0Response::class.java.newInstance()
                            val error = Base2Response.ErrorObject()
                            error.err_code = code
                            error.err_desc = msg
                            resp.error = error
                        }
                    } else {
                        // A missing error body on the retry makes the result null.
                        resp = null
                    }
                }

            }

        } catch (e: IOException) {
            // An IOException prints its stack trace and records a fixed message before returning
            // null.
            e.printStackTrace()
            Crashlytics.log("io exception")
            resp = null
        } catch (e: JSONException) {
            logException(e)
            resp = null
        } catch (e: Exception) {
            logException(e)
            resp = null
        }

        // resp holds the retry's mapping when the retry ran, otherwise the first attempt's.
        return resp
    }

    /**
     * Sends the edited profile fields with the literal "1" in one request and retries once on 401
     * or 403 while a login is stored.
     */
    override fun userEdit(family: String, l_name: String, f_name: String, email: String, question: String,
                          answer: String, passp: String, tel: String): UserEdit2Step1Response? {
        // Declared without an initial value; every branch of the if-expression and of each catch
        // assigns it before the return.
        var response: Base2Response?
        try {
            // The eight fields are forwarded in the same order on both attempts.
            val call = service.userEditStep1("1", family, l_name, f_name, email, question,
                    answer, passp, tel)

            val apiResponse = call.execute()

            // An if-expression assigns response in one step, each branch producing either a body,
            // null, or a freshly built error object.
            response = if (apiResponse == null) {
                null
            } else if (apiResponse.code() == 200) {
                apiResponse.body()
            } else if (apiResponse.code() == 203) {
                // also is used so the built object itself, not the ErrorObject, is the branch's
                // value.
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
                        err_desc = (apiResponse.body()?.error?.err_desc ?: "")
                    }
                }
            } else {
                // For non-2xx replies the error body is read once into a string; a null string
                // leads to a null response.
                val errorBody = apiResponse.errorBody()
                val serverResponse = errorBody?.string()
                when {
                    serverResponse == null -> null
                    // The string is parsed here only to test for the three keys; the matching
                    // branch parses the same string again to read them.
                    JSONObject(serverResponse).let { response ->
                        response.has("error")
                                && response.getJSONObject("error").has("err_code")
                                && response.getJSONObject("error").has("err_desc")
                    } -> {
                        // Reparsing the string gives the same object content as the check above,
                        // since the string is not consumed.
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
                            // Fallback for JSON without the expected keys: e.g. HTTP 422 with {}
                            // gives err_code 422 and an empty description.
                            err_code = apiResponse.code()
                            err_desc = ""
                        }
                    }
                }
            }

            // Authorisation rejected: reset the session and repeat the request once
            if (api.login != null &&
                    (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // The session reset precedes the second call, which repeats the request with
                // identical fields.
                api.invalidateAuth()
                val call2 = service.userEditStep1("1", family, l_name, f_name, email,
                        question, answer, passp, tel)

                // This second reply fully replaces response, including with null when no Response
                // or no error body comes back.
                val apiResponse2 = call2.execute()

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
                                // The retry's own HTTP status is used in the fallback.
                                err_code = apiResponse2.code()
                                err_desc = ""
                            }
                        }
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            // Network failures on either attempt give null.
            response = null
        } catch (e: JSONException) {
            e.logException()
            response = null
        } catch (e: Exception) {
            e.logException()
            response = null
        }
        // Narrows the Base2Response variable back to the declared type.
        return response as UserEdit2Step1Response?
    }

    /**
     * Sends the email confirmation code with the literal "2"; this step has no retry, so a 401 or
     * 403 reaches the caller as an error object.
     */
    override fun userEdit(email_code: String): UserEdit2Step2Response? {
        var response: Base2Response?
        try {
            // The Call is created and then executed on the next statement; there is no second Call
            // in this method.
            val call = service.userEditStep2("2", email_code)

            val apiResponse = call.execute()

            response = if (apiResponse == null) {
                null
            } else if (apiResponse.code() == 200) {
                // The converted body on 200 is returned unchanged.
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
                        // The description comes from the 208 body and is empty when that body or
                        // its error object is missing.
                        err_desc = (apiResponse.body()?.error?.err_desc ?: "")
                    }
                }
            } else {
                val errorBody = apiResponse.errorBody()
                val serverResponse = errorBody?.string()
                when {
                    serverResponse == null -> null
                    // The error JSON is parsed once for the key check and once more to read the
                    // values.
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
                            // For example, HTTP 503 with {"busy":true} maps to err_code 503 and an
                            // empty description.
                            err_code = apiResponse.code()
                            err_desc = ""
                        }
                    }
                }
            }
        } catch (e: IOException) {
            // IOException is passed to logException here, like the JSON and generic cases.
            e.logException()
            response = null
        } catch (e: JSONException) {
            e.logException()
            response = null
        } catch (e: Exception) {
            e.logException()
            response = null
        }
        // The cast narrows back to UserEdit2Step2Response; null stays null.
        return response as UserEdit2Step2Response?
    }


    /**
     * Sends the user's acceptance choice and retries once after a 401 or 403 while a login is
     * stored; most branches return directly instead of assigning a shared result.
     */
    override fun accept(accept: Boolean): Base2Response? {
        try {
            // true is sent as 1 and false as 2; the same mapping is used for the retry.
            val response = service.userAccept(if (accept) 1 else 2)
                    .execute()

            var parsedResponse: Base2Response? = null
            // A null Response returns immediately, so the retry check below is not reached.
            if (response == null) {
                return null
            } else if (response.code() == 200) {
                // On 200 the converted body is kept and still passes through the 401/403 check
                // below, in case it carries such an error.
                parsedResponse = response.body()
            } else if (response.code() == 203) {
                val description = ""
                // The base type itself is instantiated because this method returns a plain
                // Base2Response.
                val errorResponse = Base2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 203
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else if (response.code() == 208) {
                val declaredResponse = response.body()
                // An absent 208 body or error object gives an empty description.
                val description = declaredResponse?.error?.err_desc ?: ""
                val errorResponse = Base2Response::class.java.newInstance()
                val errorObject = Base2Response.ErrorObject()
                errorObject.err_code = 208
                errorObject.err_desc = description
                errorResponse.error = errorObject
                parsedResponse = errorResponse
            } else {
                // The error text is read once; the parsed object serves both the key check and the
                // value reads.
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
                    } else {
                        val description = ""
                        val errorResponse = Base2Response::class.java.newInstance()
                        val errorObject = Base2Response.ErrorObject()
                        // Without the expected keys the HTTP status is used, e.g. 400 with {}
                        // gives err_code 400.
                        errorObject.err_code = response.code()
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    }
                } else {
                    // No error body returns null at once, without attempting the retry.
                    return null
                }
            }

            // Session expired: drop the auth and retry the request once
            if (api.login != null && (parsedResponse?.error?.err_code == 401 || parsedResponse?.error?.err_code == 403)) {
                // The session reset comes before the repeated request.
                api.invalidateAuth()
                // This val and the parsedResponse below shadow the outer ones; every branch of the
                // retry returns its own result directly.
                val response = service.userAccept(if (accept) 1 else 2)
                        .execute()

                var parsedResponse: Base2Response? = null
                if (response == null) {
                    return null
                } else if (response.code() == 200) {
                    parsedResponse = response.body()
                    // A successful retry returns its body at once.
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
                        // A missing error body on the retry returns null rather than the first
                        // attempt's error object.
                        return null
                    }
                }
            }
            // Reached only when no retry was needed; returns the first attempt's mapping.
            return parsedResponse
        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Every caught exception falls through to this null.
        return null
    }

    /**
     * Registers a token under a name, sending the literal "ANDROID" with them; there is no retry
     * here, so 401 and 403 are returned to the caller.
     */
    override fun setToken(token: String, name: String): SetToken2Response? {
        try {
            // Arguments are forwarded in the order token, literal, name.
            val response = service.setToken(token, "ANDROID", name)
                    .execute()

            var parsedResponse: SetToken2Response? = null
            if (response == null) {
                return null
            } else if (response.code() == 200) {
                // The converted 200 body is returned without inspecting its error field.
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
                // The 208 body's error description is kept, defaulting to empty.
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
                    // All three keys are required before the server's own code and description are
                    // used.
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
                        // Otherwise the HTTP status stands in as the error code with an empty
                        // description.
                        errorObject.err_code = response.code()
                        errorObject.err_desc = description
                        errorResponse.error = errorObject
                        parsedResponse = errorResponse
                    }
                } else {
                    // No error body means no result at all.
                    return null
                }
            }
            return parsedResponse
        } catch (e: IOException) {
            // IOException is routed to logException, as are the other two exception types in this
            // method.
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // Only reached after one of the catches.
        return null
    }

    /**
     * Fetches the deposit methods and retries once after a 401 or 403 while a login is stored;
     * early returns handle a missing Response or error body on either attempt.
     */
    override fun getDepositMethod(): PayList2Response? {
        try {
            // The literal argument is sent unchanged, here and on the retry.
            val depositMethod = service.payIn("dummy").execute()

            // Declared as Base2Response so converted bodies and built objects share it; it is cast
            // back to PayList2Response on return.
            var data: Base2Response?
            when {
                // A null Response returns null straight away, skipping the retry.
                depositMethod == null -> return null
                depositMethod.code() == 200 -> data = depositMethod.body()
                depositMethod.code() == 203 -> {
                    // The reflection-built PayList2Response is widened to Base2Response to fit the
                    // variable.
                    data = PayList2Response::class.java.newInstance() as Base2Response

                    // with() lets the error fields be set on the new ErrorObject, which is then
                    // attached to data in the same block.
                    with(Base2Response.ErrorObject()) {
                        err_code = 203
                        err_desc = ""
                        // data was assigned on the line before the block, so the non-null
                        // assertion holds.
                        data!!.error = this
                    }
                }
                depositMethod.code() == 208 -> {
                    val resultBody = depositMethod.body()



                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 208
                        // The description is taken from the converted 208 body, falling back to
                        // empty.
                        err_desc = resultBody?.error?.err_desc ?: ""
                        data!!.error = this
                    }
                }
                else -> {
                    // A missing error body returns null from the whole method at once; otherwise
                    // the string is parsed as JSON.
                    val resultString = depositMethod.errorBody()?.string() ?: return null
                    val errorObject = JSONObject(resultString)

                    if (errorObject.has("error") &&
                            errorObject.getJSONObject("error").has("err_code") &&
                            errorObject.getJSONObject("error").has("err_desc")) {

                        // Both values are read before the object is built, so a non-integer
                        // err_code throws JSONException and yields null.
                        val errCode = errorObject.getJSONObject("error").getInt("err_code")
                        val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            err_code = errCode
                            err_desc = errDesc
                            data!!.error = this
                        }
                    } else {
                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            // Fallback to the HTTP status with an empty description when the JSON
                            // lacks the error keys.
                            err_code = depositMethod.code()
                            err_desc = ""
                            data!!.error = this
                        }
                    }
                }
            }

            // The login check comes first, and then the mapped err_code is compared with 401 and
            // 403.
            if (api.login != null) {
                if (data?.error?.err_code == 401 || data?.error?.err_code == 403) {

                    //trying to login
                    api.invalidateAuth()

                    // The same payIn request is executed once more after invalidateAuth().
                    val refetchedWallets = service.payIn("dummy").execute()

                    when {
                        // A null Response on the retry returns null, dropping the first attempt's
                        // error object.
                        refetchedWallets == null -> return null
                        refetchedWallets.code() == 200 -> data = refetchedWallets.body()
                        refetchedWallets.code() == 203 -> {
                            data = PayList2Response::class.java.newInstance() as Base2Response
                            with(Base2Response.ErrorObject()) {
                                err_code = 203
                                err_desc = ""
                                data!!.error = this
                            }
                        }
                        refetchedWallets.code() == 208 -> {
                            val resultBody = refetchedWallets.body()

                            data = PayList2Response::class.java.newInstance() as Base2Response

                            with(Base2Response.ErrorObject()) {
                                err_code = 208
                                err_desc = resultBody?.error?.err_desc ?: ""
                                data!!.error = this
                            }
                        }
                        else -> {
                            // A missing error body on the retry also returns null at once.
                            val resultString = refetchedWallets.errorBody()?.string() ?: return null
                            val errorObject = JSONObject(resultString)

                            if (errorObject.has("error") &&
                                    errorObject.getJSONObject("error").has("err_code") &&
                                    errorObject.getJSONObject("error").has("err_desc")) {

                                val errCode = errorObject.getJSONObject("error").getInt("err_code")
                                val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                                data = PayList2Response::class.java.newInstance() as Base2Response

                                with(Base2Response.ErrorObject()) {
                                    err_code = errCode
                                    err_desc = errDesc
                                    data!!.error = this
                                }
                            } else {
                                data = PayList2Response::class.java.newInstance() as Base2Response

                                with(Base2Response.ErrorObject()) {
                                    err_code = refetchedWallets.code()
                                    err_desc = ""
                                    data.error = this
                                }
                            }
                        }

                    }
                }
            }

            // The cast restores the declared type; null passes through.
            return data as PayList2Response?

        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            // Every caught exception returns null directly from its own catch.
            return null
        } catch (e: JSONException) {
            e.logException()
            return null
        } catch (e: Exception) {
            e.logException()
            return null
        }
    }

    /**
     * Same flow as getDepositMethod, but the requests go to payOut; the local named depositMethod
     * holds the payOut reply.
     */
    override fun getWithdrawMethod(): PayList2Response? {
        try {
            // The literal argument is sent on both attempts.
            val depositMethod = service.payOut("dummy").execute()

            var data: Base2Response?
            when {
                depositMethod == null -> return null
                // On 200 the converted body is kept and still checked below for a 401 or 403
                // error.
                depositMethod.code() == 200 -> data = depositMethod.body()
                depositMethod.code() == 203 -> {
                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 203
                        err_desc = ""
                        data!!.error = this
                    }
                }
                depositMethod.code() == 208 -> {
                    val resultBody = depositMethod.body()

                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 208
                        // Copies the 208 body's error description, defaulting to empty.
                        err_desc = resultBody?.error?.err_desc ?: ""
                        data!!.error = this
                    }
                }
                else -> {
                    // No error body ends the method with null before any JSON parsing.
                    val resultString = depositMethod.errorBody()?.string() ?: return null
                    val errorObject = JSONObject(resultString)

                    if (errorObject.has("error") &&
                            errorObject.getJSONObject("error").has("err_code") &&
                            errorObject.getJSONObject("error").has("err_desc")) {

                        val errCode = errorObject.getJSONObject("error").getInt("err_code")
                        val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            err_code = errCode
                            err_desc = errDesc
                            data!!.error = this
                        }
                    } else {
                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            // For example, HTTP 404 with {} maps to err_code 404 and an empty
                            // description.
                            err_code = depositMethod.code()
                            err_desc = ""
                            data!!.error = this
                        }
                    }
                }
            }

            // The retry is considered only when a login is stored.
            if (api.login != null) {
                if (data?.error?.err_code == 401 || data?.error?.err_code == 403) {
                    //trying to login
                    api.invalidateAuth()

                    // The payOut request is rebuilt and executed after the session reset.
                    val refetchedWallets = service.payOut("dummy").execute()

                    when {

                        refetchedWallets == null -> return null
                        refetchedWallets.code() == 200 -> data = refetchedWallets.body()
                        refetchedWallets.code() == 203 -> {
                            data = PayList2Response::class.java.newInstance() as Base2Response
                            with(Base2Response.ErrorObject()) {
                                err_code = 203
                                err_desc = ""
                                data!!.error = this
                            }
                        }
                        refetchedWallets.code() == 208 -> {
                            val resultBody = refetchedWallets.body()

                            data = PayList2Response::class.java.newInstance() as Base2Response

                            with(Base2Response.ErrorObject()) {
                                err_code = 208
                                err_desc = resultBody?.error?.err_desc ?: ""
                                data!!.error = this
                            }
                        }
                        else -> {
                            // A missing error body on the retry returns null immediately.
                            val resultString = refetchedWallets.errorBody()?.string() ?: return null
                            val errorObject = JSONObject(resultString)

                            if (errorObject.has("error") &&
                                    errorObject.getJSONObject("error").has("err_code") &&
                                    errorObject.getJSONObject("error").has("err_desc")) {

                                val errCode = errorObject.getJSONObject("error").getInt("err_code")
                                val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                                data = PayList2Response::class.java.newInstance() as Base2Response

                                with(Base2Response.ErrorObject()) {
                                    err_code = errCode
                                    err_desc = errDesc
                                    data!!.error = this
                                }
                            } else {
                                data = PayList2Response::class.java.newInstance() as Base2Response

                                with(Base2Response.ErrorObject()) {
                                    err_code = refetchedWallets.code()
                                    err_desc = ""
                                    data.error = this
                                }
                            }
                        }

                    }
                }
            }

            // Narrowed back to PayList2Response for the caller.
            return data as PayList2Response?

        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            return null
        } catch (e: JSONException) {
            e.logException()
            return null
        } catch (e: Exception) {
            e.logException()
            return null
        }
    }

    /**
     * Fetches the referral code, mapping the reply inside a run block on the Response, and repeats
     * the request once after invalidateAuth() on a mapped 401 or 403 while a login is stored.
     */
    override fun getReferralCode(): ReferralCodeResponse? {
        return try {
            // The safe call on execute() makes response null when no Response is returned; inside
            // run, code(), body() and errorBody() refer to that Response.
            var response = service
                .referralCode("dummy")
                .execute()
                ?.run {
                    when {
                        // The when expression's value becomes response, so on 200 it is the
                        // converted body.
                        code() == 200 -> body()
                        code() == 203 -> ReferralCodeResponse::class.java.newInstance().apply {
                            // ErrorObject is imported directly, so no Base2Response prefix is
                            // needed here.
                            this.error = ErrorObject().apply {
                                this.err_code = 203
                                this.err_desc = ""
                            }
                        }
                        code() == 208 -> ReferralCodeResponse::class.java.newInstance().apply {
                            this.error = ErrorObject().apply {
                                this.err_code = 208
                                // Copies the 208 body's error description, or an empty string when
                                // it is absent.
                                this.err_desc = body()?.error?.err_desc?:""
                            }
                        }
                        else -> errorBody()?.string()?.let { JSONObject(it) }?.let { jsonObject ->
                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                // These locals share the property names; inside the apply below,
                                // this.err_code is the property and the bare name is the local
                                // value.
                                val err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                val err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                ReferralCodeResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }
                                }
                            } else {
                                ReferralCodeResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        // The HTTP status becomes the error code when the JSON
                                        // lacks the expected keys.
                                        this.err_code = code()
                                        this.err_desc = ""
                                    }
                                }
                            }
                        }
                    }
                }
            // A logged-in user getting 401 or 403 has the session invalidated and the request repeated once
            when {
                // A when with one real branch; the else branch does nothing and leaves response as
                // mapped.
                api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403) -> {
                    api.invalidateAuth()
                    // The retry's mapping replaces response, including with null when no Response
                    // or error body is returned.
                    response = service
                        .referralCode("dummy")
                        .execute()
                        ?.run {
                            when {
                                code() == 200 -> body()
                                code() == 203 -> ReferralCodeResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = 203
                                        this.err_desc = ""
                                    }
                                }
                                code() == 208 -> ReferralCodeResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = 208
                                        this.err_desc = body()?.error?.err_desc?:""
                                    }
                                }
                                else -> errorBody()?.string()?.let { JSONObject(it) }?.let { jsonObject ->
                                    if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                        val err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                        val err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                        ReferralCodeResponse::class.java.newInstance().apply {
                                            this.error = ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                        }
                                    } else {
                                        ReferralCodeResponse::class.java.newInstance().apply {
                                            this.error = ErrorObject().apply {
                                                this.err_code = code()
                                                this.err_desc = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
                else -> { }
            }
            // The value of the try expression, and thus of the method, when nothing was thrown.
            response

        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            // Each catch branch yields null as the value of the try expression.
            null
        } catch (e: JSONException) {
            e.logException()
            null
        } catch (e: Exception) {
            e.logException()
            null
        }
    }

    /**
     * Same structure as getReferralCode, applied to the referrals list.
     */
    override fun getReferrals(): ReferralsResponse? {
        return try {
            // execute() returning null short-circuits the run block and leaves response null.
            var response = service
                .referrals("dummy")
                .execute()
                ?.run {
                    when {
                        // On 200 the converted body becomes the value of the when, and so of
                        // response.
                        code() == 200 -> body()
                        code() == 203 -> ReferralsResponse::class.java.newInstance().apply {
                            this.error = ErrorObject().apply {
                                this.err_code = 203
                                this.err_desc = ""
                            }
                        }
                        code() == 208 -> ReferralsResponse::class.java.newInstance().apply {
                            this.error = ErrorObject().apply {
                                this.err_code = 208
                                // A 208 body without an error object gives an empty description.
                                this.err_desc = body()?.error?.err_desc?:""
                            }
                        }
                        else -> errorBody()?.string()?.let { JSONObject(it) }?.let { jsonObject ->
                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                // Values are read into locals before building the object so the
                                // apply can assign them to properties of the same names.
                                val err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                val err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                ReferralsResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }
                                }
                            } else {
                                ReferralsResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        // Falls back to the HTTP status with an empty description.
                                        this.err_code = code()
                                        this.err_desc = ""
                                    }
                                }
                            }
                        }
                    }
                }
            // A logged-in user getting 401 or 403 has the session invalidated and the request repeated once
            when {
                // Only a stored login together with a mapped 401 or 403 leads to the repeated
                // request.
                api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403) -> {
                    api.invalidateAuth()
                    // The rebuilt request is executed after invalidateAuth(), and its mapping
                    // overwrites response.
                    response = service
                        .referrals("dummy")
                        .execute()
                        ?.run {
                            when {
                                code() == 200 -> body()
                                code() == 203 -> ReferralsResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = 203
                                        this.err_desc = ""
                                    }
                                }
                                code() == 208 -> ReferralsResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = 208
                                        this.err_desc = body()?.error?.err_desc?:""
                                    }
                                }
                                else -> errorBody()?.string()?.let { JSONObject(it) }?.let { jsonObject ->
                                    if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                        val err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                        val err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                        ReferralsResponse::class.java.newInstance().apply {
                                            this.error = ErrorObject().apply {
                                                this.err_code = err_code
                                                this.err_desc = err_desc
                                            }
                                        }
                                    } else {
                                        ReferralsResponse::class.java.newInstance().apply {
                                            this.error = ErrorObject().apply {
                                                this.err_code = code()
                                                this.err_desc = ""
                                            }
                                        }
                                    }
                                }
                            }
                        }
                }
                else -> { }
            }
            // Returns the last mapping, or null if the call or its error body was missing.
            response

        } catch (e: IOException) {
            e.printStackTrace()
            Crashlytics.log("io exception")
            null
        } catch (e: JSONException) {
            e.logException()
            null
        } catch (e: Exception) {
            e.logException()
            null
        }
    }

    // Fetches the referral deposit bonuses and the transaction history, retries once
    // after re-authorisation, and maps error responses to responses carrying an error object.
  companion object {
    /**
     * Status codes compared by the two parse helpers below; the other methods compare the same
     * numbers as literals.
     */
    val RESPONSE_CODE_OK = 200
    val RESPONSE_CODE_WRONG_SESSION = 203
    /**
     * 401 and 403 are compared against the mapped err_code, not directly against the HTTP status.
     */
    val RESPONSE_CODE_NOT_AUTHORIZED = 401
    val RESPONSE_CODE_FORBIDDEN = 403
    /**
     * Named as the generic error; its description is read from the converted body, since Retrofit
     * treats 208 as success.
     */
    val RESPONSE_CODE_GENERIC_ERROR = 208
  }

  /**
   * A local parse function maps a reply once and is reused for the retry, so both attempts share
   * one mapping.
   */
  override fun getReferralDepositBonuses(user_id: String): ReferralsPercentageResponse? {
    fun parse(response: Response<ReferralsPercentageResponse>?): ReferralsPercentageResponse? {
      // A null Response becomes code -1, which matches no constant; the else branch then finds no
      // error body and data stays null.
      val code = if (response == null) -1 else response.code()
      var data: ReferralsPercentageResponse? = null

      if (code == RESPONSE_CODE_OK) {
        // The safe cast yields null when the body is absent, leaving data null.
        data = response?.body() as? ReferralsPercentageResponse
      } else if (code == RESPONSE_CODE_WRONG_SESSION) {
        data = ReferralsPercentageResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_WRONG_SESSION
        error_obj.err_desc = ""
        // data was just assigned, so the non-null assertion holds.
        data!!.error = error_obj
      } else if (code == RESPONSE_CODE_GENERIC_ERROR) {

        // When the body is not a Base2Response or carries no error, the description stays empty.
        val base2Response = response?.body() as? Base2Response
        val errorDescription = base2Response?.error?.err_desc ?: ""
        data = ReferralsPercentageResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_GENERIC_ERROR
        error_obj.err_desc = errorDescription
        data!!.error = error_obj


      } else {
        // For any other status the error body is read once; without it, data remains null.
        val error = response?.errorBody()?.string()
        if (error != null) {
          val errorJson = JSONObject(error)
          // All three keys must exist to use the server's values; otherwise the HTTP status is
          // reported.
          if (errorJson.has("error")
            && errorJson.getJSONObject("error").has("err_code")
            && errorJson.getJSONObject("error").has("err_desc")) {
            val err_code = errorJson.getJSONObject("error").getInt("err_code")
            val err_descr = errorJson.getJSONObject("error").getString("err_desc")
            data = ReferralsPercentageResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = err_code
            error_obj.err_desc = err_descr
            data!!.error = error_obj
          } else {
            data = ReferralsPercentageResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            // code here is the HTTP status, e.g. 502 with {} gives err_code 502 and an empty
            // description.
            error_obj.err_code = code
            error_obj.err_desc = ""
            data!!.error = error_obj
          }
        }
      }
      // Null, the converted body, or a built object carrying only the error.
      return data
    }

    return try {
      // The user id is forwarded unchanged on both attempts.
      var data = parse(service.percentage(user_id).execute())
      // parse returns null for a missing Response or error body, which never matches 401 or 403,
      // so those cases are not retried.
      if (api.login != null && (data?.error?.err_code == RESPONSE_CODE_NOT_AUTHORIZED
          || data?.error?.err_code == RESPONSE_CODE_FORBIDDEN)) {
        // The session is reset before the second percentage request is executed and parsed.
        api.invalidateAuth()
        // retry once with the refreshed session
        data = parse(service.percentage(user_id).execute())
      }
      // The second parse result replaces the first when the retry ran.
      data
    } catch (e: IOException) {
      e.printStackTrace()
      Crashlytics.log("io exception")
      null
    } catch (e: JSONException) {
      logException(e)
      null
    } catch (e: java.lang.Exception) {
      logException(e)
      null
    }
  }

  /**
   * Same shape as getReferralDepositBonuses, using a local parse for both attempts of the
   * transaction history request.
   */
  override fun getTransactionsHistory(offset: Int): TransactionHistoryResponse? {
    fun parse(response: Response<TransactionHistoryResponse>?): TransactionHistoryResponse? {
      // A null Response maps to -1, which skips the 200, 203 and 208 checks and ends with data
      // null.
      val code = if (response == null) -1 else response.code()
      var data: TransactionHistoryResponse? = null

      if (code == RESPONSE_CODE_OK) {
        // A missing 200 body or one of another type leaves data null.
        data = response?.body() as? TransactionHistoryResponse
      } else if (code == RESPONSE_CODE_WRONG_SESSION) {
        data = TransactionHistoryResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_WRONG_SESSION
        error_obj.err_desc = ""
        data!!.error = error_obj
      } else if (code == RESPONSE_CODE_GENERIC_ERROR) {
        // The 208 description comes from the body when it is a Base2Response with an error,
        // otherwise it is empty.
        val base2Response = response?.body() as? Base2Response
        val errorDescription = base2Response?.error?.err_desc ?: ""
        data = TransactionHistoryResponse::class.java.newInstance()

        val error_obj = Base2Response.ErrorObject()
        error_obj.err_code = RESPONSE_CODE_GENERIC_ERROR
        error_obj.err_desc = errorDescription
        data!!.error = error_obj
      } else {
        // The error body is read once; if absent, data stays null.
        val error = response?.errorBody()?.string()
        if (error != null) {
          val errorJson = JSONObject(error)
          if (errorJson.has("error")
            && errorJson.getJSONObject("error").has("err_code")
            && errorJson.getJSONObject("error").has("err_desc")) {
            val err_code = errorJson.getJSONObject("error").getInt("err_code")
            val err_descr = errorJson.getJSONObject("error").getString("err_desc")
            data = TransactionHistoryResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = err_code
            error_obj.err_desc = err_descr
            data!!.error = error_obj
          } else {
            data = TransactionHistoryResponse::class.java.newInstance()

            val error_obj = Base2Response.ErrorObject()
            error_obj.err_code = code
            error_obj.err_desc = ""
            // The HTTP status is used when the error JSON lacks the expected keys.
            data!!.error = error_obj
          }
        }
      }
      return data
    }

    return try {
      // The offset is forwarded unchanged on both attempts.
      var data = parse(service.transactionHistory(offset).execute())
      // The retry needs both a stored login and a mapped 401 or 403.
      if (api.login != null && (data?.error?.err_code == RESPONSE_CODE_NOT_AUTHORIZED
          || data?.error?.err_code == RESPONSE_CODE_FORBIDDEN)) {
        api.invalidateAuth()
        // retry once with the refreshed session
        data = parse(service.transactionHistory(offset).execute())
      }
      // Returns the retry's result when it ran, otherwise the first parse.
      data
    } catch (e: IOException) {
      e.printStackTrace()
      Crashlytics.log("io exception")
      null
    } catch (e: JSONException) {
      logException(e)
      null
    } catch (e: java.lang.Exception) {
      logException(e)
      null
    }
  }
}
