/*
 * Creates Retrofit services whose requests get platform, language and time-shift query parameters
 * from an interceptor, plus headers that depend on build flags. No session id or login is
 * attached. Each call builds a new OkHttp client and Retrofit instance around the TorlerelApi
 * passed in.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Log

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {
    fun <S> createService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String): S {
        val httpSessionClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)

        httpSessionClient.addInterceptor { chain ->
            val original = chain.request()
            val originalHttpUrl = original.url()

            // addQueryParameter appends, so a caller URL that already has one of these names
            // carries it twice. langId is read on each request, so changes after the service is
            // created take effect.
            val url = originalHttpUrl.newBuilder()
                    .addQueryParameter("platforma", "androidv1")
                    .addQueryParameter("lang_id", "" + api.langId)
                    .addQueryParameter("time_shift", "-360")
                    .build()

            val requestBuilder = original.newBuilder()
                    .url(url)

            if (BuildConfig.CUPIS) {
                requestBuilder.addHeader("X-CUPIS", "1")
            }

            if (BuildConfig.STAGING) {
                // basic comes from the base class and is sent only in staging builds, which are
                // also the only builds besides dev that log requests below.
                requestBuilder.addHeader("Authorization", basic)
            }

            val request = requestBuilder.build()
            if (BuildConfig.DEV) {
                Log.d(TAG, request.toString())
            } else if (BuildConfig.STAGING) {
                Log.d(TAG, request.toString())
            }

            chain.proceed(request)
        }

        val client = httpSessionClient.build()
        val sessionBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())

        val retrofit = sessionBuilder
            .baseUrl(baseurl)
            .client(client)
            .build()
        return retrofit.create(serviceClass)
    }
}
