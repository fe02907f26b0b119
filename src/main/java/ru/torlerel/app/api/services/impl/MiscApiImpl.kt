/*
 * Wraps several server calls in blocking methods that hand back either a parsed response object or
 * null instead of throwing from the request itself. Each Base2Response-based method runs its
 * Retrofit call synchronously on sessionService and folds the HTTP outcome into one object. A 200
 * body is returned as it is. A 203, a 208 or any other status becomes a fresh, otherwise empty
 * instance of the expected response type whose error object holds a code and description. setSpec,
 * regPromocode and getBetGames then check for err_code 401 or 403 and, while api.login is
 * non-null, call api.invalidateAuth() and repeat the request exactly once. Exceptions are logged
 * and mapped to null, so callers must handle both null and an error-carrying object; matchResult
 * uses oldSessionService instead, and getRulesData only builds a request body locally.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics

import java.io.IOException

import org.apache.http.util.EncodingUtils
import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.BaseResponse
import ru.torlerel.app.api.response.MatchResultResponse
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.BetGames2Response
import ru.torlerel.app.api.response.api2.Cashout2Response
import ru.torlerel.app.api.response.api2.Freebet2Response
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.api.response.api2.SetSpec2Response
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import ru.torlerel.app.api.services.retrofit.ITorlerelWithSessionService

/**
 * Keeps no mutable state of its own; every method works through the collaborators passed in here.
 * api is read for login, invalidateAuth and langId, oldSessionService serves matchResult, and
 * sessionService serves the other network methods, so any thread-safety rests on those objects.
 */
class MiscApiImpl(
        val api: TorlerelApi,
        val oldSessionService: ITorlerelWithSessionService,
        val service: ITorlerelAPI2,
        val sessionService: ITorlerelAPI2WithSession
) : MiscApi {

    /**
     * Sends query through sessionService.search and blocks on execute(), so it belongs on a
     * background thread. Its status-to-object mapping is the template that every method below
     * repeats for its own response type.
     */
    override fun getSearch(query: String): Search2Response? {

        // Typed as the shared base class so that each branch can assign either the converted body
        // or a synthesized error object; the final return casts it back to Search2Response?.
        var response: Base2Response? = null
        try {
            val httpResponse: retrofit2.Response<Search2Response> = sessionService.search(query).execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                // On 200 the converter's body is passed through untouched, so any error object the
                // server placed inside it reaches the caller unchanged, and an absent body gives
                // null.
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                // A 203 reply is reported as an error with no description: the caller receives an
                // empty Search2Response whose error is err_code 203 and err_desc "".
                val errCode :Int = 203
                val errDesc :String = ""
                // Class.newInstance needs an accessible no-argument constructor; if it fails, the
                // reflective exception lands in the generic catch and the method returns null.
                // Only the error field is filled in, and every other field keeps its default
                // value.
                response = Search2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                // 208 is a 2xx status, so Retrofit has already converted the body and its
                // description can be reused. For example, a body whose error.err_desc is "limit"
                // yields err_code 208 with err_desc "limit", while a missing body or error object
                // leaves the description empty.
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = Search2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                // Every other status reads the raw error body as text. ResponseBody.string()
                // consumes the stream, so this is the only read of it.
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    // The server's own error is used only when an error object holds both err_code
                    // and err_desc. A body that is not JSON, or an error value that is not an
                    // object, throws JSONException, which ends in the catch below and a null
                    // result.
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        // Example: an HTTP 500 with body {"error":{"err_code":17,"err_desc":"x"}}
                        // produces err_code 17 and err_desc "x", not 500. org.json's getInt also
                        // accepts a numeric string such as "17".
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = Search2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        // Without a usable error object the HTTP status becomes the code. For
                        // instance, a 404 whose body is {} gives err_code 404 and an empty
                        // description.
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = Search2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    // An absent error body gives null, the same result as a thrown exception, so
                    // callers cannot tell these two cases apart.
                    response = null
                }
            }
        } catch (e: IOException) {
            // IOException covers connection failures and timeouts raised by execute(); like the
            // other catches, it logs through logException and leaves null as the result.
            logException(e)
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }
        // This cast holds because every non-null value assigned above came either from the
        // Search2Response body or from Search2Response::class.
        return response as Search2Response?
    }

    /**
     * Sends id and the amount string through sessionService.cashout and maps the reply exactly as
     * getSearch does. The amount is forwarded untouched, so any formatting is the caller's job,
     * and this method makes no 401/403 retry.
     */
    override fun cashout(id: Int, amount: String): Cashout2Response? {

        var response: Base2Response? = null
        try {
            val httpResponse: retrofit2.Response<Cashout2Response> = sessionService.cashout(id, amount).execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = Cashout2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                // The description is taken from the converted 208 body when present, otherwise it
                // is empty.
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = Cashout2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = Cashout2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = Cashout2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }

        } catch (e: IOException) {
            logException(e)
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }
        // A non-null result is always a Cashout2Response, either the converted body or the empty
        // instance created above.
        return response as Cashout2Response?
    }

    /**
     * Issues sessionService.freebet with a fixed string argument and applies getSearch's mapping.
     * The result is a Freebet2Response carrying either the body or an error object, or null on
     * failure or a missing error body.
     */
    override fun getFreebet(): Freebet2Response? {

        var response: Base2Response? = null
        try {
            val httpResponse: retrofit2.Response<Freebet2Response> = sessionService.freebet("dummy").execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = Freebet2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = Freebet2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = Freebet2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = Freebet2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }

        } catch (e: IOException) {
            logException(e)
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }
        // Failures from the network, JSON parsing or reflection all arrive here as null.
        return response as Freebet2Response?
    }

    /**
     * Issues sessionService.spec with a fixed string argument and maps the outcome into a
     * Spec2Response the same way getSearch does, with no authentication retry.
     */
    override fun getSpec(): Spec2Response? {

        var response: Base2Response? = null
        try {
            val httpResponse: retrofit2.Response<Spec2Response> = sessionService.spec("dummy").execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = Spec2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = Spec2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = Spec2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = Spec2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }


        } catch (e: IOException) {
            logException(e)
            response = null
        } catch (e: JSONException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }
        // A non-null result here is either the converted body or an empty Spec2Response carrying
        // only an error.
        return response as Spec2Response?
    }

    /**
     * Sends id and sum through sessionService.setSpec and maps the reply as getSearch does. It
     * then repeats the request once if the mapped error code shows an authorisation rejection.
     */
    override fun setSpec(id: Long, sum: String): SetSpec2Response? {

        var response: Base2Response? = null
        try {
            // The first attempt fills response; the retry check below reads response.error, so it
            // must run after this mapping completes.
            val httpResponse: retrofit2.Response<SetSpec2Response> = sessionService.setSpec(id, sum).execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = SetSpec2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = SetSpec2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = SetSpec2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = SetSpec2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }
            // Retry once with a fresh session when the authorised call was rejected
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // The check fires only on a code that reached the error object: an unhandled
                // status such as 401 without a usable error JSON, or any reply outside 200, 203
                // and 208 whose JSON err_code is 401 or 403. With api.login null, the rejection is
                // returned as it is.
                api.invalidateAuth()
                // The repeat uses the same id and sum and runs after invalidateAuth. Its result
                // replaces the first one entirely, even with null, and a second 401 or 403 is
                // returned without another attempt because the check does not loop.
                val httpResponse: retrofit2.Response<SetSpec2Response> = sessionService.setSpec(id, sum).execute()
                if(httpResponse == null){
                    response = null
                }else if(httpResponse.code() == 200){
                    response = httpResponse.body()
                }else if(httpResponse.code() == 203){
                    val errCode :Int = 203
                    val errDesc :String = ""
                    response = SetSpec2Response::class.java.newInstance() as Base2Response
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                }else if(httpResponse.code() == 208){
                    val errCode :Int =208
                    val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                    response = SetSpec2Response::class.java.newInstance() as Base2Response
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                }else{
                    // This is the same error-body parsing as the first attempt, applied to the
                    // repeated reply.
                    val resultText = httpResponse.errorBody()?.string()
                    if (resultText != null) {
                        val data = JSONObject(resultText)
                        if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                            val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                            val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                            response = SetSpec2Response::class.java.newInstance() as Base2Response
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = jsonErrCode
                            response.error!!.err_desc= jsonErrDesc

                        } else {
                            val errCode :Int = httpResponse.code()
                            val errDesc :String = ""
                            response = SetSpec2Response::class.java.newInstance() as Base2Response
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = errCode
                            response.error!!.err_desc= errDesc
                        }
                    }else{
                        response = null
                    }
                }

            }
        } catch (e: IOException) {
            // In this method an IOException is printed and recorded as a plain Crashlytics message
            // instead of going through logException; the method still returns null.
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
        // The cast covers results from either attempt, since both build SetSpec2Response values.
        return response as SetSpec2Response?
    }

    /**
     * Submits promo through sessionService.regPromo. The body and any synthesized error are plain
     * Base2Response instances, so no cast is needed on the way out.
     */
    override fun regPromocode(promo: String) : Base2Response? {

        var response: Base2Response? = null
        try {
            // The first attempt is mapped into response exactly as in the typed methods.
            val httpResponse: retrofit2.Response<Base2Response> = sessionService.regPromo(promo).execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = Base2Response::class.java.newInstance()
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = Base2Response::class.java.newInstance()
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = Base2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = Base2Response::class.java.newInstance()
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }
            // Retry once with a fresh session when the authorised call was rejected
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // On an authorisation rejection with a known login, the auth state is reset and
                // the promo is sent once more.
                api.invalidateAuth()
                val httpResponse: retrofit2.Response<Base2Response> = sessionService.regPromo(promo).execute()
                // Each branch of the repeat returns at once. This gives the same outcome as
                // assigning response and reaching the return after the block, and a second
                // rejection is not retried.
                if(httpResponse == null){
                    return null
                }else if(httpResponse.code() == 200){
                    response = httpResponse.body()
                    return response
                }else if(httpResponse.code() == 203){
                    val errCode :Int = 203
                    val errDesc :String = ""
                    response = Base2Response::class.java.newInstance()
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                    return response
                }else if(httpResponse.code() == 208){
                    val errCode :Int =208
                    val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                    response = Base2Response::class.java.newInstance()
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                    return response
                }else{
                    val resultText = httpResponse.errorBody()?.string()
                    if (resultText != null) {
                        val data = JSONObject(resultText)
                        if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                            val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                            val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                            response = Base2Response::class.java.newInstance()
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = jsonErrCode
                            response.error!!.err_desc= jsonErrDesc

                            // Here the server-supplied code and description are returned from the
                            // repeated request.
                            return response

                        } else {
                            val errCode :Int = httpResponse.code()
                            val errDesc :String = ""
                            response = Base2Response::class.java.newInstance()
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = errCode
                            response.error!!.err_desc= errDesc

                            return response
                        }
                    }else{
                        // A repeated reply with no error body ends the call with null.
                        return null
                    }
                }

            }
            // This return is reached only when no repeat was made; an exception at any point skips
            // it.
            return response

        } catch (e: IOException) {
            // An IOException from either attempt is printed and recorded as a Crashlytics message
            // without logException.
            e.printStackTrace()
            Crashlytics.log("io exception")
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // All three catches leave response untouched and fall through to here. So even when the
        // first attempt had produced a result, a failure during the repeat still yields null.
        return null
    }

    /**
     * Builds a form-style request body locally, with no network call. Values are inserted as they
     * are, with no URL encoding: langId 2 with session "s1" gives
     * platforma=CUPISA2&lang_id=2&session=s1, and a null session drops the last pair. The text is
     * converted by EncodingUtils.getBytes with "BASE64" as the charset name; that utility uses the
     * default charset when a name is not supported.
     */
    override fun getRulesData(session: String?): ByteArray {
        var postData = "platforma=CUPISA2&lang_id=${api.langId}"
        if (session != null) postData += "&session=${session}"
        return EncodingUtils.getBytes(postData, "BASE64")
    }

    /**
     * Calls oldSessionService.matchResult and keeps only body(). Retrofit leaves body() null for
     * non-2xx replies, so an error status gives null with no error object, unlike the methods
     * above.
     */
    override fun matchResult(matchid: Long?): MatchResultResponse? {
        var response: BaseResponse? = null
        try {
            // The safe calls stop at the first null, and a null matchid is forwarded to the
            // service unchanged.
            response = oldSessionService.matchResult(matchid).execute()?.body()
        } catch (e: IOException) {
            logException(e)
            response = null
        } catch (e: Exception) {
            logException(e)
            response = null
        }
        // This cast runs outside the try block, so the catches above do not cover it.
        return response as MatchResultResponse?
    }

    /**
     * Fetches bet games through sessionService.getBetGames with the fixed arguments 1, 0 and 0. It
     * uses getSearch's status mapping plus the same single 401/403 retry as setSpec.
     */
    override fun getBetGames(): BetGames2Response? {

        var response: Base2Response? = null
        try {
            // The first attempt's mapped result decides whether the authenticated repeat below
            // runs.
            val httpResponse: retrofit2.Response<BetGames2Response> = sessionService.getBetGames(1, 0, 0).execute()
            if(httpResponse == null){
                response = null
            }else if(httpResponse.code() == 200){
                response = httpResponse.body()
            }else if(httpResponse.code() == 203){
                val errCode :Int = 203
                val errDesc :String = ""
                response = BetGames2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else if(httpResponse.code() == 208){
                val errCode :Int =208
                val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                response = BetGames2Response::class.java.newInstance() as Base2Response
                response.error = Base2Response.ErrorObject()
                response.error!!.err_code = errCode
                response.error!!.err_desc= errDesc
            }else{
                val resultText = httpResponse.errorBody()?.string()
                if (resultText != null) {
                    val data = JSONObject(resultText)
                    if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                        val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                        val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                        response = BetGames2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = jsonErrCode
                        response.error!!.err_desc= jsonErrDesc

                    } else {
                        val errCode :Int = httpResponse.code()
                        val errDesc :String = ""
                        response = BetGames2Response::class.java.newInstance() as Base2Response
                        response.error = Base2Response.ErrorObject()
                        response.error!!.err_code = errCode
                        response.error!!.err_desc= errDesc
                    }
                }else{
                    response = null
                }
            }
            // Retry once with a fresh session when the authorised call was rejected
            if (api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403)) {
                // As in setSpec, the auth state is reset before the repeat, and the repeat's
                // outcome fully replaces the first result, including null when its error body is
                // missing.
                api.invalidateAuth()
                val httpResponse: retrofit2.Response<BetGames2Response> = sessionService.getBetGames(1, 0, 0).execute()
                if(httpResponse == null){
                    response = null
                }else if(httpResponse.code() == 200){
                    response = httpResponse.body()
                }else if(httpResponse.code() == 203){
                    val errCode :Int = 203
                    val errDesc :String = ""
                    response = BetGames2Response::class.java.newInstance() as Base2Response
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                }else if(httpResponse.code() == 208){
                    val errCode :Int =208
                    val errDesc :String = httpResponse.body()?.error?.err_desc?: ""
                    response = BetGames2Response::class.java.newInstance() as Base2Response
                    response.error = Base2Response.ErrorObject()
                    response.error!!.err_code = errCode
                    response.error!!.err_desc= errDesc
                }else{
                    // The repeated reply's error body is read once and parsed with the same rules
                    // as the first attempt.
                    val resultText = httpResponse.errorBody()?.string()
                    if (resultText != null) {
                        val data = JSONObject(resultText)
                        if(data.has("error")&&data.getJSONObject("error").has("err_code")&&data.getJSONObject("error").has("err_desc")){
                            val jsonErrCode = data.getJSONObject("error").getInt("err_code")
                            val jsonErrDesc = data.getJSONObject("error").getString("err_desc")

                            response = BetGames2Response::class.java.newInstance() as Base2Response
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = jsonErrCode
                            response.error!!.err_desc= jsonErrDesc

                        } else {
                            val errCode :Int = httpResponse.code()
                            val errDesc :String = ""
                            response = BetGames2Response::class.java.newInstance() as Base2Response
                            response.error = Base2Response.ErrorObject()
                            response.error!!.err_code = errCode
                            response.error!!.err_desc= errDesc
                        }
                    }else{
                        response = null
                    }
                }

            }
        } catch (e: IOException) {
            // An IOException is printed and sent to Crashlytics as a plain message rather than
            // through logException.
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
        // A non-null value here always came from a BetGames2Response body or from
        // BetGames2Response::class, which is why this cast holds.
        return response as BetGames2Response?
    }

}
