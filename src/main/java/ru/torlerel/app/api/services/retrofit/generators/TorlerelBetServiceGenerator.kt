package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.services.retrofit.ITorlerelBetService
import ru.torlerel.app.api.utils.StringConverterFactory
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelBetServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    /**
     * Create the bet site service
     */
    fun createTorlerelBetService(): ITorlerelBetService {

        // No timeouts are set, so OkHttp defaults apply. Connection failures are not retried.
        val httpApi2SessionClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)

        val client = httpApi2SessionClient.build()

        // Retrofit asks converter factories in the order added, so the string converter takes
        // String bodies before Gson takes the rest.
        val builder = Retrofit.Builder()
                .addConverterFactory(StringConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())

        val retrofit = builder.baseUrl("https://www.betting-site.example").client(client).build()

        return retrofit.create(ITorlerelBetService::class.java)

    }

}
