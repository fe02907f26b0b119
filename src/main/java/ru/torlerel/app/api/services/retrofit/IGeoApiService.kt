/*
 * Retrofit contract that fetches the country from /geo/ as a raw string.
 */
package ru.torlerel.app.api.services.retrofit

import retrofit2.Call
import retrofit2.http.GET

interface IGeoApiService {
    @GET("/geo/")
    fun getCountry(): Call<String>
}
