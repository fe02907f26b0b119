package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.UserEdit2Step0Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {


    /**
     * Blocks the calling thread. Exceptions never escape this method. The result is the parsed
     * body on 200, an instance holding only an error object for 203, 208 and other codes with a
     * readable error, and null otherwise.
     */
    override fun getMatchResult(sportId: Long, matchId: Long): MatchResult2Response? {
        val api = api
        var matchResult: MatchResult2Response? = null
        try {
            val call = service.matchresult(sportId, matchId)
            val response = call.execute()
            if (response == null) {
                matchResult = null
            } else if (response.code() == 200) {
                matchResult = response.body()
            } else if (response.code() == 203) {
                val message = ""
                // newInstance needs a public no-argument constructor. If it fails, the broad catch
                // below turns the failure into null.
                matchResult = MatchResult2Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = message
                matchResult.error = error
            } else if (response.code() == 208) {

                var errorDescr = ""
                val body = response.body()

                // A 208 can still carry a parsed body. Its err_desc is copied when present, and
                // the description is empty otherwise.
                if (body?.error != null) errorDescr = body.error?.err_desc ?: ""
                matchResult = MatchResult2Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = errorDescr
                matchResult.error = error

            } else {
                var errorBodyS: String? = null
                if (response.errorBody() != null) {
                    // The error body is a one-shot stream, so it is read once into a string here
                    // and only that string is parsed afterwards.
                    errorBodyS = response.errorBody()?.string()
                }
                if (errorBodyS != null) {
                    // A body that is not JSON, such as an HTML proxy page, makes this throw
                    // JSONException, and the caller then gets null instead of an error object.
                    val errorBody = JSONObject(errorBodyS as String?)
                    // All three keys must be present. If err_code is present but not numeric,
                    // getInt throws and the result becomes null.
                    if (errorBody.has("error") && errorBody.getJSONObject("error").has("err_code") && errorBody.getJSONObject(
                            "error"
                        ).has("err_desc")
                    ) {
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
                        // The description stays empty, so callers can only distinguish these
                        // failures by the HTTP code stored in err_code.
                        var msg = ""
                        matchResult = MatchResult2Response::class.java.newInstance()
                        val error = Base2Response.ErrorObject()
                        error.err_code = code
                        error.err_desc = msg
                        matchResult.error = error
                    }
                } else {
                    // A non-2xx response with no error body is returned as null, the same value
                    // used for network failures.
                    matchResult = null
                }
            }
        } catch (e: IOException) {
            logException(e)
            matchResult = null
        } catch (e: JSONException) {
            logException(e)
            matchResult = null
        } catch (e: Exception) {
            logException(e)
            matchResult = null
        }

        return matchResult
    }


    /**
     * Same status mapping as getMatchResult, plus one retry after a 401 or 403 when a login is
     * known.
     */
    override fun userEdit(): UserEdit2Step0Response? {
        val api = api
        var resp: UserEdit2Step0Response? = null
        try {
            val call = service.userEditStep0("0")
            val response = call.execute()
            if (response == null) {
                resp = null
            } else if (response.code() == 200) {
                resp = response.body()
            } else if (response.code() == 203) {
                val message = ""
                resp = UserEdit2Step0Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 203
                error.err_desc = message
                resp.error = error
            } else if (response.code() == 208) {

                var errorDescr = ""
                val body = response.body()

                if (body?.error != null) errorDescr = body.error?.err_desc ?: ""
                resp = UserEdit2Step0Response::class.java.newInstance()
                val error = Base2Response.ErrorObject()
                error.err_code = 208
                error.err_desc = errorDescr
                resp.error = error

            } else {
                var errorBodyS: String? = null
                if (response.errorBody() != null) {
                    errorBodyS = response.errorBody()!!.string()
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
            if (api.getLogin() != null && (resp?.error?.err_code == 401 || resp?.error?.err_code == 403)) {
                api.invalidateAuth()
                // call again

                val call = service.userEditStep0("0")
                // Any exception thrown during the retry falls into the same catch blocks, so the
                // first response is discarded and null is returned.
                val response2 = call.execute()
                if (response2 == null) {
                    resp = null
                } else if (response2.code() == 200) {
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
                        resp = null
                    }
                }

            }

        } catch (e: IOException) {
            // IO failures are only printed and recorded as a Crashlytics breadcrumb. They are not
            // passed to logException like the other exceptions.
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

        return resp
    }

}
