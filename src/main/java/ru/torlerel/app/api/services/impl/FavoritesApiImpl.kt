/*
 * Adds, removes and lists favorite matches through a session-bound service, turning each HTTP
 * outcome into a Favorites2Response or null. All three methods share one mapping: a 200 returns
 * the service body as is, while 203, 208 and other statuses get a freshly built response carrying
 * an error object with a code and a description. Anything thrown along the way is passed to
 * logException and gives null, so callers have to check both for null and for a set error.
 */
package ru.torlerel.app.api.services.impl

import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logException
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession

class FavoritesApiImpl(val api: TorlerelApi, val service: ITorlerelAPI2WithSession) : FavoritesApi {
    /**
     * Requests adding matchid under sportid. Null comes back when the request throws, when a 200
     * has no body, when an error status brings no error body or an unparsable one, or when
     * building the result fails.
     */
    override fun addToFavorite(matchid: Long, sportid: Long): Favorites2Response? {
        // Typed as the base class so it can hold both the service body and the reflectively built
        // Favorites2Response; it is cast back on return.
        var data: Base2Response? = null
        try {
            // execute() blocks the calling thread for the whole request; an IOException from it
            // goes to the outer catch and leaves data null.
            val response = service.favoritesAdd(matchid, sportid).execute()
            if (response != null) {
                // A 200 body is passed through untouched, even if the server put an error object
                // in it.
                if (response!!.code() == 200) {
                    data = response!!.body()
                } else if (response!!.code() == 203) {
                    val errorDesc = ""
                    // newInstance() requires a public no-argument constructor on
                    // Favorites2Response; if it throws, the outer catch handles it and null is
                    // returned.
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 203
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else if (response!!.code() == 208) {
                    var errorDesc = ""
                    // Unlike 203, a 208 body is still read, and its err_desc is kept if present; a
                    // body with no error object leaves the description empty.
                    val result = response!!.body()
                    if (result?.error?.err_desc != null) {
                        errorDesc = result.error.err_desc
                    }
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 208
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else {
                    // Any other status is read from the error body; when that body or its text is
                    // null, nothing is built and data stays null.
                    val buffer = response!!.errorBody()
                    val str = buffer?.string()
                    if (str != null) {
                        try {
                            val result = JSONObject(str)
                            // Both err_code and err_desc must be present to take the server's
                            // values; for example a 400 with
                            // {"error":{"err_code":5,"err_desc":"x"}} yields err_code 5 and
                            // err_desc x.
                            if (result.has("error") && result.getJSONObject("error").has("err_code") && result.getJSONObject("error").has("err_desc")) {

                                val code = result.getJSONObject("error").getInt("err_code")
                                val desc = result.getJSONObject("error").getString("err_desc")

                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = desc
                                data!!.error = errorObject

                            } else {
                                // Without a complete error object the HTTP status becomes err_code
                                // with an empty description, so a 500 whose body is
                                // {"message":"..."} yields err_code 500.
                                val code = response!!.code()
                                val errorDesc = ""
                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = errorDesc
                                data!!.error = errorObject
                            }
                        } catch (e: Exception) {
                            // Text that is not JSON, or an err_code that cannot be read as an int,
                            // ends here; the exception goes only to logException and data stays
                            // null.
                            logException(e)
                        }

                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        // A null data passes through the cast unchanged.
        return data as Favorites2Response?
    }

    /**
     * Requests removal of matchid and maps the result exactly as addToFavorite does, including the
     * same null cases; no sport id is sent.
     */
    override fun removeFromFavorite(matchid: Long): Favorites2Response? {
        var data: Base2Response? = null
        try {
            val response = service.favoritesDelete(matchid).execute()
            if (response != null) {
                if (response!!.code() == 200) {
                    data = response!!.body()
                } else if (response!!.code() == 203) {
                    val errorDesc = ""
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 203
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else if (response!!.code() == 208) {
                    var errorDesc = ""
                    // As for add, a 208 keeps the body's err_desc when present.
                    val result = response!!.body()
                    if (result?.error?.err_desc != null) {
                        errorDesc = result.error.err_desc
                    }
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 208
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else {
                    val buffer = response!!.errorBody()
                    val str = buffer?.string()
                    // A null error body leaves data null here too.
                    if (str != null) {
                        try {
                            val result = JSONObject(str)
                            if (result.has("error") && result.getJSONObject("error").has("err_code") && result.getJSONObject("error").has("err_desc")) {

                                val code = result.getJSONObject("error").getInt("err_code")
                                val desc = result.getJSONObject("error").getString("err_desc")

                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = desc
                                data!!.error = errorObject

                            } else {
                                val code = response!!.code()
                                val errorDesc = ""
                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = errorDesc
                                data!!.error = errorObject
                            }
                        } catch (e: Exception) {
                            logException(e)
                        }

                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        return data as Favorites2Response?
    }

    /**
     * Requests the favorites list and applies the same mapping as addToFavorite; a 200 returns
     * whatever body the service parsed.
     */
    override fun getFavorites(): Favorites2Response? {
        var data: Base2Response? = null
        try {
            // The argument is the same fixed literal on every call.
            val response = service.favorites("dummy").execute()
            if (response != null) {
                if (response!!.code() == 200) {
                    data = response!!.body()
                } else if (response!!.code() == 203) {
                    val errorDesc = ""
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 203
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else if (response!!.code() == 208) {
                    var errorDesc = ""
                    val result = response!!.body()
                    if (result?.error?.err_desc != null) {
                        errorDesc = result.error.err_desc
                    }
                    data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                    val errorObject = Base2Response.ErrorObject()
                    errorObject.err_code = 208
                    errorObject.err_desc = errorDesc
                    data!!.error = errorObject
                } else {
                    val buffer = response!!.errorBody()
                    val str = buffer?.string()
                    if (str != null) {
                        try {
                            val result = JSONObject(str)
                            // The error body's err_code overrides the HTTP status only when
                            // err_desc is present too.
                            if (result.has("error") && result.getJSONObject("error").has("err_code") && result.getJSONObject("error").has("err_desc")) {

                                val code = result.getJSONObject("error").getInt("err_code")
                                val desc = result.getJSONObject("error").getString("err_desc")

                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = desc
                                data!!.error = errorObject

                            } else {
                                // Otherwise the HTTP status is stored, e.g. 401 gives err_code 401
                                // with an empty description.
                                val code = response!!.code()
                                val errorDesc = ""
                                data = Favorites2Response::class.java!!.newInstance() as Base2Response?
                                val errorObject = Base2Response.ErrorObject()
                                errorObject.err_code = code
                                errorObject.err_desc = errorDesc
                                data!!.error = errorObject
                            }
                        } catch (e: Exception) {
                            logException(e)
                        }

                    }
                }
            }
        } catch (e: IOException) {
            logException(e)
        } catch (e: JSONException) {
            logException(e)
        } catch (e: Exception) {
            logException(e)
        }
        return data as Favorites2Response?
    }
}
