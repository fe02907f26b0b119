/*
 * Retrofit contract that checks an email address, sending mail alongside the fixed aid and key
 * query pairs written into the path.
 */
package ru.torlerel.app.api.services.retrofit

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

import ru.torlerel.app.api.response.ProofyResponse

interface ProofyService {
    @GET("/check?aid=PROOFY_AID&key=PROOFY_API_KEY")
    fun checkEmail(@Query("mail") mail: String): Call<ProofyResponse>
}
