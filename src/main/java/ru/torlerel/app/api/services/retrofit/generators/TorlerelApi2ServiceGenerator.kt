/*
 * Builds api2 Retrofit services whose requests are rewritten by an interceptor. It copies the form
 * fields except any field named dummy, adds platforma and lang_id, signs the fields into an
 * X-TOKEN header, and attaches headers chosen by build flags before the request proceeds. Signing
 * uses md5, asSortedList and apiKey from the base class, and the last URL is recorded in Reports.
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

class TorlerelApi2ServiceGenerator(apiConfig: ApiConfig, val reports: Reports) : BaseServiceGenerator(apiConfig) {

    fun <S> createAPI2Service(serviceClass: Class<S>, api: TorlerelApi, baseurl: String): S {
        val httpApi2Client = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
        // This interceptor is added before the signing interceptor, so in DEV builds it logs the
        // request as the caller built it, before any fields or headers are added.
        if (BuildConfig.DEV) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            httpApi2Client.addInterceptor(logging)
        }
        httpApi2Client.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val bodyBuilder = FormBody.Builder()
                val map = HashMap<String, String?>()
                try {
                    // A non-form body throws ClassCastException, which is caught here, leaving
                    // only the added fields, while a null body makes the !! throw.
                    val originalBody = original.body() as FormBody?
                    for (i in 0 until originalBody!!.size()) {
                        if (originalBody.name(i) != "dummy") {
                            bodyBuilder.add(originalBody.name(i), originalBody.value(i))
                            // The map mirrors the body for signing, but a repeated name keeps
                            // every value in the body and only the last value in the map.
                            map.put(originalBody.name(i), originalBody.value(i))
                        }
                    }
                } catch (e: ClassCastException) {
                    e.printStackTrace()
                }

                bodyBuilder.add("platforma", "CUPISA2")
                bodyBuilder.add("lang_id", api.langId.toString() + "")

                val body = bodyBuilder.build()
                map.put("platforma", "CUPISA2")
                map.put("lang_id", api.langId.toString() + "")
                // X-TOKEN: md5 of the parameter values ordered by name, each followed by ';', then the API key
                val keys = asSortedList(map.keys)
                // For example, fields b=2 and a=1 with lang_id 1 sort to a, b, lang_id, platforma,
                // so the signed text is "1;2;1;CUPISA2;" followed by the key.
                val builder = StringBuilder()
                for (key in keys) {
                    builder.append(map[key]).append(";")
                }
                builder.append(apiKey)
                val token = md5(builder.toString())

                // post(body) replaces the original body, while the headers set by the caller are
                // kept.
                val request_builder = original.newBuilder()
                        .post(body)
                        .addHeader("X-TOKEN", token!!)

                if (BuildConfig.CUPIS) {
                    request_builder.addHeader("X-CUPIS", "1")
                }

                if (BuildConfig.STAGING) {
                    request_builder.addHeader("Authorization", basic)
                }

                // A null cache flag makes the !! throw before the request is sent.
                if (api.cache!!) {
                    request_builder.addHeader("X-XERPC", "1")
                    Log.d(TAG, "X-XERPC")
                }

                val request = request_builder.build()
                if (BuildConfig.DEV) {
                    Log.d(TAG, request.toString())
                } else {
                    if (BuildConfig.STAGING) {
                        Log.d(TAG, request.toString())
                    }
                }

                // Records the URL both statically and on the injected Reports.
                Reports.setLastUrl(original.url().toString())
                reports.setLastUrl(original.url().toString())

                return chain.proceed(request)
            }
        })

        val client = httpApi2Client.build()

        return Retrofit.Builder()
                .addConverterFactory(createGsonFactory())
                .baseUrl(baseurl)
                .client(client)
                .build()
                .create(serviceClass)
    }
}
