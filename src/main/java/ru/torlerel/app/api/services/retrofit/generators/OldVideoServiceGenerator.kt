/*
 * Creates the old video service from a Retrofit.Builder that is kept in the companion object and
 * shared by every call.
 */
package ru.torlerel.app.api.services.retrofit.generators

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.IOldVideoService

class OldVideoServiceGenerator {

    companion object {
        private val httpVideoClient = OkHttpClient.Builder()
        private val videoBuilder = Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())

        @JvmStatic
        fun createVideoService(baseurl: String = "http://video.example"): IOldVideoService {
            httpVideoClient.build()

            // Each call sets its own base URL on the shared builder before building, so the
            // returned service uses that URL.
            return videoBuilder
                    .baseUrl(baseurl)
                    .build().create(IOldVideoService::class.java)
        }
    }
}
