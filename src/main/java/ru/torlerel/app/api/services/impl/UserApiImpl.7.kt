package ru.torlerel.app.api.services.impl

import com.crashlytics.android.Crashlytics
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.PayList2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

/**
 * Each method turns every HTTP outcome into a PayList2Response that carries an ErrorObject, or
 * returns null. Callers can then check one error field instead of status codes.
 */
class UserApiImpl(val api: TorlerelApi, private val service: ITorlerelAPI2WithSession) : UserApi {
    override fun getDepositMethod(): PayList2Response? {
        try {
            // execute() is synchronous, so this blocks the calling thread until the response or an
            // IOException arrives.
            val depositMethod = service.payIn("dummy").execute()

            var data: Base2Response?
            when {
                depositMethod == null -> return null
                // A 200 with an empty body leaves data null. The method then returns null, and no
                // re-login happens, because data?.error is null.
                depositMethod.code() == 200 -> data = depositMethod.body()
                depositMethod.code() == 203 -> {
                    // The reflective newInstance needs a no-argument constructor. If it fails, the
                    // generic catch below turns the failure into a null result.
                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 203
                        err_desc = ""
                        data.error = this
                    }
                }
                depositMethod.code() == 208 -> {
                    val resultBody = depositMethod.body()



                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 208
                        // Only the description is kept from a 208 body. The code is forced to 208
                        // whatever the body says.
                        err_desc = resultBody?.error?.err_desc ?: ""
                        data.error = this
                    }
                }
                else -> {
                    // The error body is read once here. If it is absent the method returns null,
                    // and text that is not JSON throws JSONException, which also ends in null.
                    val resultString = depositMethod.errorBody()?.string() ?: return null
                    val errorObject = JSONObject(resultString)

                    // The server's err_code and err_desc are used only when both keys are present.
                    // Otherwise the HTTP status stands in.
                    if (errorObject.has("error") &&
                            errorObject.getJSONObject("error").has("err_code") &&
                            errorObject.getJSONObject("error").has("err_desc")) {

                        // getInt throws JSONException if err_code is not numeric, so a malformed
                        // error body yields null, not a fallback object.
                        val errCode = errorObject.getJSONObject("error").getInt("err_code")
                        val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            err_code = errCode
                            err_desc = errDesc
                            data.error = this
                        }
                    } else {
                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            // For example, a 500 whose body is {} gives err_code 500 and err_desc
                            // "".
                            err_code = depositMethod.code()
                            err_desc = ""
                            data.error = this
                        }
                    }
                }
            }

            // A retry happens only when a login is stored. Without one, a 401 or 403 is returned
            // to the caller as is.
            if (api.getLogin() != null) {
                // The 401/403 can come from the body's err_code or from the HTTP status fallback.
                // Both trigger the same single retry.
                if (data?.error?.err_code == 401 || data?.error?.err_code == 403) {

                    //trying to login
                    api.invalidateAuth()

                    // There is exactly one retry. Its outcome replaces the first result even if it
                    // is again 401 or 403, so this cannot loop.
                    val refetchedWallets = service.payIn("dummy").execute()

                    when {
                        refetchedWallets == null -> return null
                        refetchedWallets.code() == 200 -> data = refetchedWallets.body()
                        refetchedWallets.code() == 203 -> {
                            data = PayList2Response::class.java.newInstance() as Base2Response
                            with(Base2Response.ErrorObject()) {
                                err_code = 203
                                err_desc = ""
                                data.error = this
                            }
                        }
                        refetchedWallets.code() == 208 -> {
                            val resultBody = refetchedWallets.body()

                            data = PayList2Response::class.java.newInstance() as Base2Response

                            with(Base2Response.ErrorObject()) {
                                err_code = 208
                                err_desc = resultBody?.error?.err_desc ?: ""
                                data.error = this
                            }
                        }
                        else -> {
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
                                    data.error = this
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

            // A null data gives null here. A body that is not a PayList2Response throws
            // ClassCastException, which the generic catch turns into null.
            return data as PayList2Response?

        } catch (e: IOException) {
            // Only a fixed message reaches Crashlytics, not the exception itself, so network
            // failures are logged without detail.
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
     * This follows the same mapping and single re-login retry as getDepositMethod, but calls
     * payOut.
     */
    override fun getWithdrawMethod(): PayList2Response? {
        try {
            val depositMethod = service.payOut("dummy").execute()

            var data: Base2Response?
            when {
                depositMethod == null -> return null
                // As with deposits, an empty 200 body returns null and skips the retry.
                depositMethod.code() == 200 -> data = depositMethod.body()
                depositMethod.code() == 203 -> {
                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 203
                        err_desc = ""
                        data.error = this
                    }
                }
                depositMethod.code() == 208 -> {
                    val resultBody = depositMethod.body()

                    data = PayList2Response::class.java.newInstance() as Base2Response

                    with(Base2Response.ErrorObject()) {
                        err_code = 208
                        err_desc = resultBody?.error?.err_desc ?: ""
                        data.error = this
                    }
                }
                else -> {
                    // The error body can be read only once, and a missing body returns null.
                    val resultString = depositMethod.errorBody()?.string() ?: return null
                    val errorObject = JSONObject(resultString)

                    if (errorObject.has("error") &&
                            errorObject.getJSONObject("error").has("err_code") &&
                            errorObject.getJSONObject("error").has("err_desc")) {

                        // A non-numeric err_code throws here and ends in null.
                        val errCode = errorObject.getJSONObject("error").getInt("err_code")
                        val errDesc = errorObject.getJSONObject("error").getString("err_desc")

                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            err_code = errCode
                            err_desc = errDesc
                            data.error = this
                        }
                    } else {
                        data = PayList2Response::class.java.newInstance() as Base2Response

                        with(Base2Response.ErrorObject()) {
                            err_code = depositMethod.code()
                            err_desc = ""
                            data.error = this
                        }
                    }
                }
            }

            // The retry needs a stored login and an err_code of 401 or 403, taken from the body or
            // the status.
            if (api.getLogin() != null) {
                if (data?.error?.err_code == 401 || data?.error?.err_code == 403) {
                    //trying to login
                    api.invalidateAuth()

                    // There is one retry, whose result always replaces the first.
                    val refetchedWallets = service.payOut("dummy").execute()

                    when {

                        refetchedWallets == null -> return null
                        refetchedWallets.code() == 200 -> data = refetchedWallets.body()
                        refetchedWallets.code() == 203 -> {
                            data = PayList2Response::class.java.newInstance() as Base2Response
                            with(Base2Response.ErrorObject()) {
                                err_code = 203
                                err_desc = ""
                                data.error = this
                            }
                        }
                        refetchedWallets.code() == 208 -> {
                            val resultBody = refetchedWallets.body()

                            data = PayList2Response::class.java.newInstance() as Base2Response

                            with(Base2Response.ErrorObject()) {
                                err_code = 208
                                err_desc = resultBody?.error?.err_desc ?: ""
                                data.error = this
                            }
                        }
                        else -> {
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
                                    data.error = this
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

            // This cast fails only for a foreign body type, and that failure is caught below as
            // null.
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

}
