/*
 * Builds a Retrofit proxy for any service interface against the base URL in the proofy.url system
 * property, falling back to the default when the property is unset. Each call creates a new OkHttp
 * client and Retrofit instance, and nothing is cached.
 */
package ru.torlerel.app.api.services.retrofit.generators

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit

import ru.torlerel.app.api.utils.createGsonFactory

class ProofyServiceGenerator {

    fun <T> createProofyService(serviceClass: Class<T>): T {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
        val client = httpClient.build()

        val retrofit = Retrofit.Builder()
                .addConverterFactory(createGsonFactory())
                .baseUrl(System.getProperty("proofy.url", "https://api.proofy.io/"))
                .client(client)
                .build()

        return retrofit.create(serviceClass)
    }
}
