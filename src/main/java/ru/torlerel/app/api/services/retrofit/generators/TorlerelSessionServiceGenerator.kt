/*
 * Creates Retrofit services for calls made within a user session. An interceptor adds platform,
 * session id, language and time-shift query parameters, drops rapid repeated basket saves, and
 * attaches login, country and build-flag headers. The session id, login and country are read from
 * the TorlerelApi on each request, so later changes apply to services already created. The basket
 * map belongs to the generator instance and is shared by every service and thread that uses it.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import java.io.IOException
import java.util.HashMap

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelSessionServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    /**
     * Maps a coefs_ids value to the token of the last basket save seen for it. Entries are only
     * added or overwritten, and access is guarded by synchronizing on the map itself.
     */
    private val sBasketRequests = HashMap<String, String>()

    fun <S> createSessionService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String): S {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
        httpClient.addInterceptor(object: Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response? {
                val original = chain.request()
                val originalHttpUrl = original.url()
                val session_id = api.sessionId
                val login = api.login
                val url = originalHttpUrl.newBuilder()
                        .addQueryParameter("platforma", "androidv1")
                        .addQueryParameter("sessionid", session_id)
                        .addQueryParameter("lang_id", "" + api.langId)
                        .addQueryParameter("time_shift", "-360")
                        .build()

                // Drops a repeated basket save for the same coefficients if its token is less than 1000 after the previous one
                if ("basket" == url.queryParameter("action") && "1" == url.queryParameter("save") &&
                        url.queryParameter("coefs_ids") != null && url.queryParameter("token") != null) {
                    // Both values were null-checked in the condition above, so these assertions
                    // cannot fail.
                    val coefs = url.queryParameter("coefs_ids")!!
                    val token = url.queryParameter("token")!!
                    // Locking keeps the read-compare-write of an entry atomic when interceptors
                    // run for several calls at once.
                    synchronized(sBasketRequests) {
                    if (sBasketRequests.containsKey(coefs)) {
                        Log.d(TAG, "BASKET CONTAINS $token")
                        val oldtoken = sBasketRequests[coefs]
                        // If either token is not a number, parseLong throws NumberFormatException,
                        // which is swallowed, and the save is sent and stored as usual.
                        try {
                            val old = java.lang.Long.parseLong(oldtoken)
                            val current = java.lang.Long.parseLong(token)
                            Log.d(TAG, "BASKET CONTAINS DELTA $token " + (current - old))
                            // Example: with a stored token of 5000, a new token of 5600 gives 600,
                            // so the map takes 5600 and the call fails with an IOException. A
                            // following 7000 gives 1400 and is sent. Because each dropped save
                            // also updates the stored token, the window moves forward with it.
                            if (current - old < 1000) {
                                sBasketRequests[coefs] = token
                                Log.d(TAG, "BASKET CONTAINS NULL $token")
                                throw IOException("Canceled")
                            }
                        } catch (ignored: NumberFormatException) {
                        }

                        Log.d(TAG, "BASKET CONTAINS SEND $token")
                        sBasketRequests[coefs] = token
                    } else {
                        sBasketRequests[coefs] = token
                        Log.d(TAG, "BASKET PUT $token")
                    }
                    }
                    Log.d(TAG, "BASKET SAVE " + url.queryParameter("token")!!)
                }

                val requestBuilder = original.newBuilder()
                        .url(url)


                // The country header is added only for the account_in and account_out actions, and
                // only when a country is set.
                if ("account_in" == url.queryParameter("action")
                        || "account_out" == url.queryParameter("action")) {

                    val country = api.country

                    if (country != null) {
                        requestBuilder.addHeader("X-Torlerel", country)
                    }
                }

                if (login != null) {
                    requestBuilder.addHeader("X-GUID", login)
                }


                if (BuildConfig.CUPIS) {
                    requestBuilder.addHeader("X-CUPIS", "1")
                }

                if (BuildConfig.STAGING) {
                    requestBuilder.addHeader("Authorization", basic)
                }

                val request = requestBuilder.build()

                // Logging goes through redactSession so the session id stays out of the log.
                if (BuildConfig.DEV) {
                    Log.d(TAG, redactSession(request))
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, redactSession(request))
                }

                return chain.proceed(request)
            }
        })

        val client = httpClient.build()
        val builder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())

        val retrofit = builder
            .baseUrl(baseurl)
            .client(client)
            .build()
        return retrofit.create(serviceClass)
    }

    // Request description for logging, without the session id
    private fun redactSession(request: Request): String =
            request.newBuilder()
                    .url(request.url().newBuilder().removeAllQueryParameters("sessionid").build())
                    .build()
                    .toString()
}
