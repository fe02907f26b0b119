/*
 * Builds the geo lookup client on a fresh OkHttp client without connection-failure retries.
 */
package ru.torlerel.app.api.services.retrofit.generators

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

import ru.torlerel.app.api.services.retrofit.IGeoApiService

class GeoServiceGenerator {

    fun createGeoService(baseurl: String = "http://01.geo-proxy.example:10600"): IGeoApiService {
        val httpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build()
        // Only the scalars converter is registered, so the response body comes back as plain text,
        // which matches Call<String>.
        val builder = Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl(baseurl)
                .client(httpClient)
        return builder.build().create(IGeoApiService::class.java)
    }

}
