package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response.ErrorObject
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Implements UserApi on top of the session-bearing Retrofit service; api supplies the login state
 * and the auth invalidation used before a 401 or 403 retry.
 */
class UserApiImpl(
    private val api: TorlerelApi,
    private val service: ITorlerelAPI2WithSession
) : UserApi {

    /**
     * Returns null on any thrown failure, on a 200 with an empty body, and on any other 2xx
     * status, because Retrofit gives no errorBody for those. Otherwise it returns the parsed body
     * or a response holding only an error object.
     */
    override fun getReferralCode(): ReferralCodeResponse? {
        return try {
            var response = service
                .referralCode("dummy")
                .execute()
                ?.run {
                    when {
                        // 203 and 208 are 2xx, so Retrofit parses their body as a success; they
                        // are still turned into errors so callers see the status in err_code.
                        code() == 200 -> body()
                        code() == 203 -> ReferralCodeResponse::class.java.newInstance().apply {
                            this.error = ErrorObject().apply {
                                this.err_code = 203
                                this.err_desc = ""
                            }
                        }
                        // Unlike 203, a 208 keeps the server's err_desc when the parsed body
                        // carries one, and falls back to an empty string.
                        code() == 208 -> ReferralCodeResponse::class.java.newInstance().apply {
                            this.error = ErrorObject().apply {
                                this.err_code = 208
                                this.err_desc = body()?.error?.err_desc?:""
                            }
                        }
                        else -> errorBody()?.string()?.let { JSONObject(it) }?.let { jsonObject ->
                            if (jsonObject.has("error") && jsonObject.getJSONObject("error").has("err_code") && jsonObject.getJSONObject("error").has("err_desc")) {
                                // getInt throws JSONException when err_code is not numeric, so the
                                // call ends with null rather than an error response.
                                val err_code = jsonObject.getJSONObject("error").getInt("err_code")
                                val err_desc = jsonObject.getJSONObject("error").getString("err_desc")
                                ReferralCodeResponse::class.java.newInstance().apply {
                                    this.error = ErrorObject().apply {
                                        this.err_code = err_code
                                        this.err_desc = err_desc
                                    }
                                }
                            } else {
                                // When the error JSON lacks either field, the HTTP status is used
                                // as err_code. For example, a 500 with body {"message":"x"} gives
                                // err_code 500 and an empty err_desc. A body that is not JSON
                                // throws and yields null.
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
            // A logged-in user getting 401 or 403 has the session invalidated and the request repeated once
            when {
                // err_code may come from the server JSON or from the HTTP status, so a JSON
                // err_code of 401 triggers the retry even under another HTTP status. With login
                // null, the 401 or 403 response is returned unchanged.
                api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403) -> {
                    api.invalidateAuth()
                    // The repeated call's result replaces the first whatever it is, so a second
                    // 401 is returned as is and never retried again.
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
            response

        } catch (e: IOException) {
            // Network failures are logged with a fixed message rather than reported as exceptions,
            // and give null like every other failure.
            e.printStackTrace()
            Crashlytics.log("io exception")
            null
        } catch (e: JSONException) {
            e.logException()
            null
        } catch (e: Exception) {
            // This also covers reflection failures from newInstance, which needs the response
            // class to have an accessible no-argument constructor.
            e.logException()
            null
        }
    }

    /**
     * This uses the same flow as getReferralCode for the referrals endpoint: status mapping, one
     * retry for a logged-in 401 or 403, and null on any thrown failure.
     */
    override fun getReferrals(): ReferralsResponse? {
        return try {
            var response = service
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
            // A logged-in user getting 401 or 403 has the session invalidated and the request repeated once
            when {
                // As above, err_code here can come from the JSON body or from the HTTP status
                // fallback.
                api.login != null && (response?.error?.err_code == 401 || response?.error?.err_code == 403) -> {
                    api.invalidateAuth()
                    // The repeated call's result is returned whatever it is, with no further
                    // retry.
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
}
