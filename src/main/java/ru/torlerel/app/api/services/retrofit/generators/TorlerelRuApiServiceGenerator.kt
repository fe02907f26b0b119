/*
 * Creates Retrofit services whose every request an interceptor rewrites into a signed JSON POST.
 * The interceptor reads the outgoing body and unwraps it from a JSON string to raw text. It then
 * hashes the secret plus that text with the inherited md5 helper and rebuilds the request with
 * token and locale headers. Each call builds its own client.
 */
package ru.torlerel.app.api.services.retrofit.generators

import com.google.gson.Gson

import okhttp3.OkHttpClient
import okhttp3.RequestBody

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.utils.config.ApiConfig

class TorlerelRuApiServiceGenerator(apiConfig: ApiConfig) : BaseServiceGenerator(apiConfig) {

    fun <S> createRuAPIService(serviceClass: Class<S>, api: TorlerelApi, baseurl: String): S {
        val httpRuAPIClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
        httpRuAPIClient.addInterceptor { chain ->
            val original = chain.request()

            val secret = "YOUR_API_SECRET"

            var buffer = Buffer()
            // The body is required here, and the non-null assertion throws for a request that has
            // none.
            original.body()!!.writeTo(buffer)

            // The body arrives as a quoted, escaped JSON string: unwrap it before signing
            val body_str: String = Gson().fromJson(buffer.readUtf8(), String::class.java)

            // The hashed text is the same unwrapped text posted below, so the token matches the
            // body actually sent.
            val token = md5(secret + body_str)

            val requestBuilder = original.newBuilder()
            requestBuilder.post(RequestBody.create(JSON, body_str))
            requestBuilder.addHeader("X-TOKEN", token)
            requestBuilder.addHeader("X-LOOK", "osh")
            requestBuilder.addHeader("X-LOCALE", "" + api.langId)
            requestBuilder.addHeader("Content-Type", "application/json")

            val request = requestBuilder.build()
            chain.proceed(request)
        }

        val client = httpRuAPIClient.build()

        val ruAPIbuilder = Retrofit.Builder()
                .baseUrl("http://ruapi.example/apiru/v1/")
                .addConverterFactory(GsonConverterFactory.create())

        // This later baseUrl call replaces the one set above, so requests go to the caller's
        // baseurl.
        val retrofit = ruAPIbuilder
            .baseUrl(baseurl)
            .client(client)
            .build()
        return retrofit.create(serviceClass)
    }
}
