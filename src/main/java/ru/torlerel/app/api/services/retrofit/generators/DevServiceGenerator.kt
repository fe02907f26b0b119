/*
 * Builds the dev API client, where each call creates a fresh OkHttp client without
 * connection-failure retries and a Retrofit instance for IDevService at the given base URL.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.utils.StringConverterFactory
import ru.torlerel.app.utils.config.ApiConfig

class DevServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    fun createDevService(baseurl: String = "http://api.devservice.example"): IDevService {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build()
        // Retrofit asks converter factories in the order they were added, so
        // StringConverterFactory gets the first pick before Gson handles the rest.
        val builder = Retrofit.Builder()
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(baseurl)
                .client(httpClient)
        return builder.build().create(IDevService::class.java)
    }

}
