/*
 * Builds Retrofit services whose requests all pass through an OkHttp interceptor that rewrites and
 * signs the form body. The interceptor copies the original form fields, adds session, platform,
 * language and, for most endpoints, time_shift, then hashes the values of that field set with
 * apiKey into the X-TOKEN header. Session, login, language and cache flag are read from the
 * TorlerelApi on each request, so later changes apply without rebuilding the service. Each call to
 * the generator builds its own OkHttpClient.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.utils.createGsonFactory
import ru.torlerel.app.utils.config.ApiConfig
import ru.torlerel.app.utils.reports.Reports

/**
 * The reports instance is told the last requested URL by every service this generator builds.
 */
class TorlerelApi2SessionServiceGenerator(apiConfig: ApiConfig, val reports: Reports): BaseServiceGenerator(apiConfig) {

    /**
     * Create API2 sessionable service
     *
     * @param serviceClass service interface to create
     * @param api source of session, login, language and cache flag
     * @param baseurl base URL of the service
     */
    fun <S> createAPI2SessionService(serviceClass: Class<S>, api : TorlerelApi, baseurl : String): S {

        // With retries off, a connection failure reaches the caller instead of being retried by
        // OkHttp.
        val httpApi2SessionClient = OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)

        /** Add logging interceptor */
        if (BuildConfig.DEV) {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.BODY
            // Application interceptors run in the order added, so this logs the request before the
            // interceptor below rewrites its body and headers.
            httpApi2SessionClient.addInterceptor(interceptor)
        }

        /** Add custom header and body interceptor */
        httpApi2SessionClient.addInterceptor(object : Interceptor {
            // Two field sets are built in parallel: requestBody becomes the sent body and formBody
            // feeds the hash. Both must get the same added fields, or the token covers different
            // values than the body carries.
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                // A null session still sends the session field, with an empty value.
                val session_id = api.sessionId ?: ""
                val login = api.login

                val requestBody = FormBody.Builder()
                val formBody = HashMap<String, String>()



                try {
                    // A non-form body throws ClassCastException, which is caught, so none of its
                    // fields are copied. A null body throws NullPointerException, which is not
                    // caught and fails the request.
                    val bd = original.body() as FormBody?
                    if (bd == null) {
                        throw NullPointerException()
                    }
                    for (i in 0 until bd.size()) {
                        // Fields named dummy are dropped from both the body and the hash.
                        if (bd.name(i) != "dummy") {
                            requestBody.add(bd.name(i), bd.value(i))
                            // A repeated field name is added twice to the body, but only its last
                            // value stays in the map and enters the hash.
                            formBody[bd.name(i)] = bd.value(i)
                        }
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

                /** Session and common form fields; the balance endpoint expects "sess" */
                var url = original.url().toString()

                // Matching uses the whole URL string, so a query string after the path stops the
                // match and "session" is sent instead.
                if (url.endsWith("/api/user/balance")) {
                    requestBody.add("sess", session_id)
                }else{
                    requestBody.add("session", session_id)
                }
                requestBody.add("platforma", "CUPISA2")
                requestBody.add("lang_id", "" + api.langId)

                /** time_shift is sent to every endpoint except these */
                url = original.url().toString()
                if (!url.endsWith("/api/user/info")
                        && !url.endsWith("/api/toto/check")
                        && !url.endsWith("/api/favorites")
                        && !url.endsWith("/api/favorites/add")
                        && !url.endsWith("/api/favorites/delete")
                        && !url.endsWith("/api/user/useredit")
                        && !url.endsWith("/api/user/passchange")
                        && !url.endsWith("/api/sports")
                        && !url.endsWith("/api/champs")
                        && !url.endsWith("/api/user/settoken")
                        && !url.endsWith("/api/actions/act16/join")
                        && !url.endsWith("/api/actions/act16/add")
                        && !url.endsWith("/api/getbetgames")
                        && !url.endsWith("/api/user/pd_referralcode")
                        && !url.endsWith("/api/user/cashout")
                        && !url.endsWith("/api/user/accept/")
                        && !url.endsWith("/api/user/balance")
                        && !url.endsWith("/api/actions/regpromocodes")
                        && !url.endsWith("/api/user/email/verify")
                        && !url.endsWith("/api/user/email/set")
                        && !url.endsWith("/api/user/email/change")
                       ) {
                    // time_shift is always sent as 0 when added.
                    requestBody.add("time_shift", "0")
                }

                val newBody = requestBody.build()

                /** Same fields in the map used for the token hash */
                url = original.url().toString()

                if (url.endsWith("/api/user/balance")) {
                    formBody["sess"] = session_id
                } else {
                    formBody["session"] = session_id
                }
                formBody["platforma"] = "CUPISA2"
                formBody["lang_id"] = "" + api.langId

                /** time_shift is sent to every endpoint except these */
                url = original.url().toString()
                if (!url.endsWith("/api/user/info")
                        && !url.endsWith("/api/toto/check")
                        && !url.endsWith("/api/favorites")
                        && !url.endsWith("/api/favorites/add")
                        && !url.endsWith("/api/favorites/delete")
                        && !url.endsWith("/api/user/useredit")
                        && !url.endsWith("/api/user/passchange")
                        && !url.endsWith("/api/sports")
                        && !url.endsWith("/api/champs")
                        && !url.endsWith("/api/user/settoken")
                        && !url.endsWith("/api/actions/act16/join")
                        && !url.endsWith("/api/actions/act16/add")
                        && !url.endsWith("/api/getbetgames")
                        && !url.endsWith("/api/user/pd_referralcode")
                        && !url.endsWith("/api/user/cashout")
                        && !url.endsWith("/api/user/accept/")
                        && !url.endsWith("/api/actions/regpromocodes")
                        && !url.endsWith("/api/user/balance")
                        && !url.endsWith("/api/actions/regpromocodes")
                        && !url.endsWith("/api/user/email/verify")
                        && !url.endsWith("/api/user/email/set")
                        && !url.endsWith("/api/user/email/change")) {
                    formBody["time_shift"] = "0"
                }

                if (BuildConfig.DEV) {
                    for (key in formBody.keys) {
                        // Session values are masked in the log.
                        Log.d(TAG, "$key:" + if (key == "session" || key == "sess") "***" else formBody[key])
                    }
                }

                /** Сreating a hash for the final set of parameters*/
                var builderFormBody: StringBuilder = StringBuilder()

                // Values are joined in asSortedList key order, each followed by ";", then apiKey.
                // With values v1 then v2, the hashed text is "v1;v2;" plus apiKey. Keys are not
                // part of the string, so only the order fixes which value is which.
                for (key in asSortedList(formBody.keys)) {
                    builderFormBody.append(formBody[key]).append(";")
                }

                builderFormBody.append(apiKey)


                val token = md5(builderFormBody.toString())

                /** Building a new request */
                val requestBuilder = original.newBuilder()
                // The request is always sent as POST with the rebuilt body, whatever method the
                // service declared.
                requestBuilder.post(newBody)

                if (login != null) {
                    // X-GUID is sent only when a login is known.
                    requestBuilder.addHeader("X-GUID", login)
                }

                requestBuilder.addHeader("X-TOKEN", token)

                if (BuildConfig.CUPIS) {
                    requestBuilder.addHeader("X-CUPIS", "1")
                }

                if (BuildConfig.STAGING) {
                    requestBuilder.addHeader("Authorization", basic)
                }

                // api.cache must be non-null here, since !! throws otherwise and aborts the
                // request.
                if(api.cache!!){
                    requestBuilder.addHeader("X-XERPC", "1")
                }

                val request = requestBuilder.build()

                if (BuildConfig.DEV) {
                    Log.d(TAG, request.toString())
                } else if (BuildConfig.STAGING) {
                    Log.d(TAG, request.toString())
                }

                /** Remember the last requested URL for reports */
                Reports.setLastUrl(original.url().toString())
                // The URL is recorded before the call proceeds, so it is set even when the call
                // then fails.
                reports.setLastUrl(original.url().toString())


                return chain.proceed(request)
            }
        })

        val client = httpApi2SessionClient.build()

        val builder = Retrofit.Builder()
                .addConverterFactory(createGsonFactory())
        // The interceptors and Gson converter apply to every method of the created service.
        val retrofit = builder.baseUrl(baseurl).client(client).build()
        return retrofit.create(serviceClass)

    }


}
