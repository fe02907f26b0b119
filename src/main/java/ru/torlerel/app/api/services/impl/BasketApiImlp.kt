/*
 * Wraps the session-bound Retrofit basket endpoints in blocking calls that turn each HTTP outcome
 * into a response object or null. Each method runs execute() synchronously and then maps the
 * status: 200 passes the parsed body through, 203 and 208 become a new response that carries only
 * an ErrorObject, and other statuses are read from the JSON error body. addToBasket and the three
 * fast-bet methods first build a one-item coefficient array string. When api.login is set and the
 * mapped err_code is 401 or 403, they call api.invalidateAuth() and send the request once more.
 * Any exception is logged and becomes null, so callers must handle both null and a response that
 * carries an error.
 */
package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.api.response.api2.Basket2SaveResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Keeps no state of its own beyond the two constructor references. api supplies login,
 * invalidateAuth(), basketChanges() and basketHandicaps(), and service makes every HTTP call. Any
 * ordering between calls comes from those two objects.
 */
class BasketApiImlp(
    val api: TorlerelApi,
    val service: ITorlerelAPI2WithSession
) : BasketApi {

    /**
     * Fetches the basket with a blocking execute(), so it must run off the Android main thread. On
     * the main thread the platform throws NetworkOnMainThreadException, the generic catch below
     * swallows it, and the method quietly returns null. The result is the parsed body on 200, or
     * an error-only Basket2Response on 203, on 208, or on a non-success status that has an error
     * body. Every other case gives null.
     */
    override fun getBasket(): Basket2Response? {
        try {
            val resp = service.basket("dummy").execute()
            return when {
                resp == null -> null
                resp.code() == 200 -> resp.body()
                // 203 is a 2xx status, so Retrofit treats it as a success. Any body it parsed is
                // discarded, and the caller receives only err_code 203 with an empty description.
                resp.code() == 203 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                // 208 also counts as success in Retrofit, so body() holds the parsed payload. Only
                // its error description is copied into the new Basket2Response, and every other
                // field of that payload is dropped. If the payload has no error object, or no
                // description, the text falls back to empty.
                resp.code() == 208 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = resp.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    // Retrofit fills errorBody only for non-2xx statuses. A success code other
                    // than 200, 203 or 208, such as 201 or 204, therefore reaches this line with
                    // text null, and the method returns null. An OkHttp response body can be read
                    // only once, so the text is kept in a local and reused.
                    val text = resp.errorBody()?.string()
                    if (text != null) {
                        // Text that is not a JSON object, such as an HTML error page from a proxy,
                        // makes this constructor throw JSONException. The catch below turns that
                        // into a null return, not an error object.
                        val root = JSONObject(text)
                        // The server's own code is used only when all three keys are present.
                        // Example: a 400 whose body is {"error":{"err_code":12,"err_desc":"x"}}
                        // yields err_code 12 and description x. A 400 whose body is {} falls to
                        // the branch below and yields err_code 400.
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            // getInt accepts a JSON number or a numeric string. A non-numeric
                            // err_code throws JSONException, and the whole call then returns null.
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                // Falls back to the HTTP status itself. For example, a 500 whose
                                // JSON lacks the error fields becomes err_code 500 with an empty
                                // description.
                                this.err_code = resp.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            // All three catches log the same way and fall through to the final return. Null
            // therefore covers transport failures, unparseable error bodies and unexpected runtime
            // exceptions alike.
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Reached only after an exception, because every normal path returns from inside the try.
        return null
    }

    /**
     * Sends the same request and applies the same status mapping as getBasket, step for step. Both
     * methods give equal results for the same server reply. A change to the mapping has to be made
     * in both to keep them in step.
     */
    override fun getBasketResponse(): Basket2Response? {
        try {
            val resp = service.basket("dummy").execute()
            return when {
                resp == null -> null
                resp.code() == 200 -> resp.body()
                resp.code() == 203 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                resp.code() == 208 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = resp.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    // Success statuses outside 200, 203 and 208 have no error body here either, so
                    // they end as null.
                    val text = resp.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = resp.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // As in getBasket, only an exception leads here.
        return null
    }

    /**
     * Sends the clear request and maps the reply with the same rules as getBasket. A 200 returns
     * whatever Basket2Response the server sends, and nothing is cached or changed locally. This
     * method never retries on 401 or 403.
     */
    override fun clearBasket(): Basket2Response? {
        try {
            val resp = service.basketClear("dummy").execute()
            return when {
                resp == null -> null
                resp.code() == 200 -> resp.body()
                resp.code() == 203 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                resp.code() == 208 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        // Like the other 208 branches, this one keeps only the description from
                        // the parsed body.
                        this.err_desc = resp.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    // A non-success status with no error body gives null, not an error object.
                    // Callers cannot tell that case apart from a network failure.
                    val text = resp.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = resp.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        return null
    }

    /**
     * Adds one outcome and returns the resulting basket reply. The format rounds the coefficient
     * to two decimals, so 1.857 is sent as 1.86 and 1.854 as 1.85. The server sees the rounded
     * value, not the exact Double.
     */
    override fun addToBasket(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Basket2Response? {
        // Locale.US forces a dot as the decimal separator. Under a locale such as Russian the same
        // pattern would print 1,86, and that comma would split the array element in two. Example:
        // apid "77", value 2.5 and live true give [["77",2.50,1]]; with live false the last
        // element is 0.
        val coef_ids = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, if (live) 1 else 0)
        try {
            // Declared var because the retry below replaces both the raw Response and the mapped
            // result. sport_id travels as text, so 5L becomes "5".
            var postResult = service.basketAdd(coef_ids, sport_id.toString(), sum).execute()
            var result = when {
                postResult == null -> null
                postResult.code() == 200 -> postResult.body()
                postResult.code() == 203 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                postResult.code() == 208 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        // postResult is a var, but it is not reassigned between the status check
                        // and this read, so body() here belongs to the 208 reply.
                        this.err_desc = postResult.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = postResult.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = postResult.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }

            // Auth rejected while logged in: drop the session and retry once
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                // The check reads the mapped err_code, not only the HTTP status. A 401 status with
                // an unrecognised body maps to 401 and qualifies, and so does a 400 whose JSON
                // carries err_code 403. A null result never triggers the retry. Requiring
                // api.login means a caller without a login gets the 401 or 403 back unchanged.
                // invalidateAuth() runs before the resend so that the second request goes out
                // after it.
                api.invalidateAuth()
                // There is exactly one retry. The second reply is mapped and returned even if it
                // is again 401 or 403, so this cannot loop. coef_ids, sport_id and sum are reused
                // unchanged.
                postResult = service.basketAdd(coef_ids, sport_id.toString(), sum).execute()
                result = when {
                    postResult == null -> null
                    postResult.code() == 200 -> postResult.body()
                    postResult.code() == 203 -> Basket2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 203
                            this.err_desc = ""
                        }
                    }
                    postResult.code() == 208 -> Basket2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 208
                            this.err_desc = postResult.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        val text = postResult.errorBody()?.string()
                        if (text != null) {
                            val root = JSONObject(text)
                            if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                                val code = root.getJSONObject("error").getInt("err_code")
                                val desc = root.getJSONObject("error").getString("err_desc")
                                Basket2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = code
                                        this.err_desc = desc
                                    }
                                }
                            } else Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = postResult.code()
                                    this.err_desc = ""
                                }
                            }
                        } else null
                    }
                }
            }

            // Holds the retry's result when a retry happened, otherwise the first result.
            return result
        } catch (ex: IOException) {
            // Unlike most methods here, a network failure is not passed to logException. Only the
            // stack trace and a fixed breadcrumb text are recorded, so the exception's message is
            // not part of the Crashlytics log line.
            ex.printStackTrace()
            Crashlytics.log("io exception")
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Reached only through the catches above, after a JSON or other failure or an IOException.
        return null
    }

    /**
     * Builds the coefficient string in the same format as addToBasket, so the same apid, value and
     * live give an identical string; for example, value 1.5 becomes 1.50 in both. Unlike
     * addToBasket, it does not retry on 401 or 403.
     */
    override fun removeFromBasket(apid: String, value: Double?, live: Boolean): Basket2Response? {

        val coef_ids = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, if (live) 1 else 0)

        try {
            // Only the coefficient array is sent; there is no sport id and no sum.
            val resp = service.basketDelete(coef_ids).execute()
            return when {
                resp == null -> null
                resp.code() == 200 -> resp.body()
                resp.code() == 203 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                resp.code() == 208 -> Basket2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        // The 208 description comes from the parsed body, as in the other methods.
                        this.err_desc = resp.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = resp.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = resp.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Only an exception reaches this return.
        return null
    }

    /**
     * Places a bet on one outcome through basketFast, not the save path, and returns a plain
     * Base2Response. The error replies built for 203, 208 and error bodies are therefore
     * Base2Response, not a basket type.
     */
    override fun makeFastBet(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String): Base2Response? {
        val coef_ids = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, if (live) 1 else 0)

        try {
            // api.basketChanges() and api.basketHandicaps() are read at call time and read again
            // for the retry. A value that changes in between is picked up by the second request.
            // The trailing 1 is passed through unchanged.
            var postResult = service.basketFast(coef_ids, sport_id.toString(), sum, api.basketChanges(), api.basketHandicaps(), 1).execute()
            var result = when {
                postResult == null -> null
                postResult.code() == 200 -> postResult.body()
                postResult.code() == 203 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                postResult.code() == 208 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        // Even on a fast bet, a 208 reply keeps only the description from its
                        // parsed body.
                        this.err_desc = postResult.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = postResult.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Base2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = postResult.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }

            // Auth rejected while logged in: drop the session and retry once
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                // The same single retry as in addToBasket. coef_ids is reused, and only the
                // service call and the two api values are evaluated again.
                api.invalidateAuth()
                postResult = service.basketFast(coef_ids, sport_id.toString(), sum, api.basketChanges(), api.basketHandicaps(), 1).execute()
                result = when {
                    postResult == null -> null
                    postResult.code() == 200 -> postResult.body()
                    postResult.code() == 203 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 203
                            this.err_desc = ""
                        }
                    }
                    postResult.code() == 208 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 208
                            this.err_desc = postResult.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        val text = postResult.errorBody()?.string()
                        if (text != null) {
                            val root = JSONObject(text)
                            if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                                val code = root.getJSONObject("error").getInt("err_code")
                                val desc = root.getJSONObject("error").getString("err_desc")
                                Base2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = code
                                        this.err_desc = desc
                                    }
                                }
                            } else Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = postResult.code()
                                    this.err_desc = ""
                                }
                            }
                        } else null
                    }
                }
            }

            return result
        } catch (ex: IOException) {
            // IO failures are logged the same way as in addToBasket, with a stack trace and a
            // breadcrumb but no logException.
            ex.printStackTrace()
            Crashlytics.log("io exception")
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }
        return null
    }

    /**
     * Follows the same flow as makeFastBet, with bonus_id added as one more argument to
     * basketFast. The status mapping, the single retry and the exception handling are identical.
     */
    override fun makeFastBetBonus(sport_id: Long, apid: String, value: Double, live: Boolean, sum: String, bonus_id: Int): Base2Response? {
        val coef_ids = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, if (live) 1 else 0)

        try {
            // Arguments are in the same order as in makeFastBet, and bonus_id comes last.
            var postResult = service.basketFast(
                coef_ids,
                sport_id.toString(),
                sum,
                api.basketChanges(),
                api.basketHandicaps(),
                1,
                bonus_id
            ).execute()
            var result = when {
                postResult == null -> null
                postResult.code() == 200 -> postResult.body()
                postResult.code() == 203 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                postResult.code() == 208 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = postResult.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = postResult.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Base2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = postResult.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }

            // Auth rejected while logged in: drop the session and retry once
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()
                // The retry passes bonus_id again, so both attempts carry the same bonus.
                postResult = service.basketFast(
                    coef_ids,
                    sport_id.toString(),
                    sum,
                    api.basketChanges(),
                    api.basketHandicaps(),
                    1,
                    bonus_id
                ).execute()
                result = when {
                    postResult == null -> null
                    postResult.code() == 200 -> postResult.body()
                    postResult.code() == 203 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 203
                            this.err_desc = ""
                        }
                    }
                    postResult.code() == 208 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 208
                            this.err_desc = postResult.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        val text = postResult.errorBody()?.string()
                        if (text != null) {
                            val root = JSONObject(text)
                            if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                                val code = root.getJSONObject("error").getInt("err_code")
                                val desc = root.getJSONObject("error").getString("err_desc")
                                Base2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = code
                                        this.err_desc = desc
                                    }
                                }
                            } else Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = postResult.code()
                                    this.err_desc = ""
                                }
                            }
                        } else null
                    }
                }
            }

            // Returns the second reply when the auth retry ran, otherwise the first.
            return result
        } catch (ex: IOException) {
            ex.printStackTrace()
            Crashlytics.log("io exception")
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }
        return null
    }

    /**
     * Follows the same flow as makeFastBet but calls basketFastFreeBet, which takes two trailing 1
     * arguments instead of one. The coefficient string, the auth retry and the exception handling
     * match the other fast-bet methods.
     */
    override fun makeFastBetFreeBet(sport_id: Long?, apid: String, value: Double?, live: Boolean, sum: String): Base2Response? {
        val coef_ids = String.format(Locale.US, "[[\"%s\",%.2f,%d]]", apid, value, if (live) 1 else 0)
        try {
            // sport_id is converted with toString before sending, as in the other fast-bet
            // methods.
            var postResult = service.basketFastFreeBet(coef_ids, sport_id.toString(), sum, api.basketChanges(), api.basketHandicaps(), 1, 1).execute()
            var result = when {
                postResult == null -> null
                postResult.code() == 200 -> postResult.body()
                postResult.code() == 203 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                postResult.code() == 208 -> Base2Response().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = postResult.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = postResult.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Base2Response().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = postResult.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }

            // Auth rejected while logged in: drop the session and retry once
            if (api.login != null && (result?.error?.err_code == 401 || result?.error?.err_code == 403)) {
                api.invalidateAuth()
                // The retry repeats the exact argument list, including both trailing constants.
                postResult = service.basketFastFreeBet(coef_ids, sport_id.toString(), sum, api.basketChanges(), api.basketHandicaps(), 1, 1).execute()
                result = when {
                    postResult == null -> null
                    postResult.code() == 200 -> postResult.body()
                    postResult.code() == 203 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 203
                            this.err_desc = ""
                        }
                    }
                    postResult.code() == 208 -> Base2Response().apply {
                        this.error = Base2Response.ErrorObject().apply {
                            this.err_code = 208
                            this.err_desc = postResult.body()?.error?.err_desc ?: ""
                        }
                    }
                    else -> {
                        val text = postResult.errorBody()?.string()
                        if (text != null) {
                            val root = JSONObject(text)
                            if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                                val code = root.getJSONObject("error").getInt("err_code")
                                val desc = root.getJSONObject("error").getString("err_desc")
                                Base2Response().apply {
                                    this.error = Base2Response.ErrorObject().apply {
                                        this.err_code = code
                                        this.err_desc = desc
                                    }
                                }
                            } else Base2Response().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = postResult.code()
                                    this.err_desc = ""
                                }
                            }
                        } else null
                    }
                }
            }

            // Returns the retry's mapped reply when one was made, otherwise the first.
            return result
        } catch (ex: IOException) {
            ex.printStackTrace()
            Crashlytics.log("io exception")
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        return null
    }


    /**
     * Saves stakes keyed by entry. Each key of values is wrapped as sum[key], so {"A1" to "100",
     * "B2" to "50"} becomes sum[A1]=100 and sum[B2]=50 in the map sent to the service. An empty
     * input map sends an empty map.
     */
    override fun makeSingleBet(values: Map<String, String>): Base2Response? {
        // A new map is built to hold the renamed keys in the nullable-value type the service
        // takes. The caller's map is only read and stays unchanged.
        val values2 = HashMap<String, String?>()
        for (key in values.keys) {
            values2[String.format("sum[%s]", key)] = values[key]
        }
        try {
            // The fourth argument differs between the save methods: 1 here with the per-key map, 2
            // in makeBetExpress and 3 in makeBetSystem with a single sum. None of the save methods
            // retry on 401 or 403.
            val result = service.basketSave(values2, api.basketChanges(), api.basketHandicaps(), 1).execute()
            return when {
                result == null -> null
                result.code() == 200 -> result.body()
                // The error replies in the save methods are Basket2SaveResponse, and the declared
                // Base2Response return type accepts them.
                result.code() == 203 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                result.code() == 208 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = result.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    // As elsewhere, a success status outside 200, 203 and 208 has no error body
                    // and ends as null.
                    val text = result.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2SaveResponse().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2SaveResponse().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = result.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Only an exception reaches this return.
        return null
    }

    /**
     * Saves the basket with one stake string and the constant 2. It passes null in the position
     * where makeBetSystem passes system_id. The status mapping is the same as in makeSingleBet.
     */
    override fun makeBetExpress(sum: String): Base2Response? {
        try {
            // basketChanges() and basketHandicaps() are read once here, because this method never
            // retries.
            val result = service.basketSave(sum, api.basketChanges(), api.basketHandicaps(), 2, null).execute()
            return when {
                result == null -> null
                result.code() == 200 -> result.body()
                result.code() == 203 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                result.code() == 208 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = result.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = result.errorBody()?.string()
                    if (text != null) {
                        // A non-JSON error body throws here, and the method returns null.
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2SaveResponse().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2SaveResponse().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                this.err_code = result.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Only an exception reaches this return.
        return null
    }

    /**
     * Makes the same save call as makeBetExpress, but with the constant 3 and the caller's
     * system_id. sum is passed through unchanged. The status mapping and the null-on-exception
     * behaviour are the same, and it does not retry on 401 or 403.
     */
    override fun makeBetSystem(sum: String, system_id: String): Base2Response? {
        try {
            // system_id is forwarded as given, with no check that it is empty or well-formed.
            val result = service.basketSave(sum, api.basketChanges(), api.basketHandicaps(), 3, system_id).execute()
            return when {
                result == null -> null
                result.code() == 200 -> result.body()
                result.code() == 203 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 203
                        this.err_desc = ""
                    }
                }
                result.code() == 208 -> Basket2SaveResponse().apply {
                    this.error = Base2Response.ErrorObject().apply {
                        this.err_code = 208
                        this.err_desc = result.body()?.error?.err_desc ?: ""
                    }
                }
                else -> {
                    val text = result.errorBody()?.string()
                    if (text != null) {
                        val root = JSONObject(text)
                        if (root.has("error") && root.getJSONObject("error").has("err_code") && root.getJSONObject("error").has("err_desc")) {
                            val code = root.getJSONObject("error").getInt("err_code")
                            val desc = root.getJSONObject("error").getString("err_desc")
                            Basket2SaveResponse().apply {
                                this.error = Base2Response.ErrorObject().apply {
                                    this.err_code = code
                                    this.err_desc = desc
                                }
                            }
                        } else Basket2SaveResponse().apply {
                            this.error = Base2Response.ErrorObject().apply {
                                // When the JSON lacks the error fields, the HTTP status itself
                                // becomes err_code, for example 500.
                                this.err_code = result.code()
                                this.err_desc = ""
                            }
                        }
                    } else null
                }
            }
        } catch (ex: IOException) {
            ex.logException()
        } catch (ex: JSONException) {
            ex.logException()
        } catch (ex: Exception) {
            ex.logException()
        }

        // Only an exception reaches this return.
        return null
    }
}
