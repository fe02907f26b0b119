/*
 * Creates the video service with a CUPIS flag header on every request. The OkHttp and Retrofit
 * builders live in the companion and are shared by all calls, while each call gets a fresh client
 * builder for its own interceptor.
 */
package ru.torlerel.app.api.services.retrofit.generators

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.services.retrofit.IVideoService
import ru.torlerel.app.api.utils.StringConverterFactory

class VideoServiceGenerator {

    companion object {
        private val httpVideoClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
        /**
         * Retrofit tries converter factories in the order they are added, so
         * StringConverterFactory gets the first chance before Gson.
         */
        private val videoBuilder = Retrofit.Builder()
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())

        @JvmStatic
        fun createVideoService(baseurl: String = "https://video.example"): IVideoService {
            // Building and then calling newBuilder copies the shared settings, so interceptors
            // added here never pile up on httpVideoClient across calls.
            val clientBuilder = httpVideoClient.build().newBuilder()
            clientBuilder.addInterceptor { chain ->
                val original = chain.request()

                // The header is always present: it is 1 when the flag is on and 0 otherwise.
                val request = original.newBuilder()
                        .addHeader("X-CUPIS", if (BuildConfig.CUPIS) "1" else "0")
                        .build()

                chain.proceed(request)
            }

            val client = clientBuilder.build()
            val builder = videoBuilder
                .baseUrl(baseurl)
                .client(client)
                .build()
            return builder.create(IVideoService::class.java)
        }
    }
}
