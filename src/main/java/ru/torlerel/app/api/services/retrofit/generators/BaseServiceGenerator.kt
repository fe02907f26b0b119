/*
 * Shared base for service generators that supplies a JSON media type, the API secret read from
 * ApiConfig, a precomputed Basic auth header, and the sorting and MD5 helpers used to sign
 * requests.
 */
package ru.torlerel.app.api.services.retrofit.generators

import android.util.Base64
import android.util.Log

import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections

import okhttp3.MediaType

import ru.torlerel.app.utils.config.ApiConfig

open class BaseServiceGenerator(val apiConfig: ApiConfig) {
    protected val TAG = "ServiceGenerator"
    protected val JSON = MediaType.parse("application/json; charset=utf-8")
    /**
     * Read through getSecret() on every access rather than cached.
     */
    protected val apiKey: String
        get() = apiConfig.getSecret()

    protected val basic: String


    init {
        val user = "apiaccess"
        val password = "API_PASSWORD"
        basic = "Basic " + Base64.encodeToString("$user:$password".toByteArray(), Base64.NO_WRAP)
    }

    protected fun <T : Comparable<T>> asSortedList(c: Collection<T>): List<T> {
        val list = ArrayList<T>(c)
        Collections.sort(list)
        return list
    }

    protected fun md5(input: String): String? {
        var returnVal: String? = null
        try {
            val md = MessageDigest.getInstance("MD5")
            val digest = md.digest(input.toByteArray())
            val bi = BigInteger(1, digest)
            // BigInteger drops leading zeros, so a digest beginning with byte 0x0a yields only 31
            // hex digits, and the loop pads the result back to 32.
            returnVal = bi.toString(16)

            while (returnVal!!.length < 32) {
                returnVal = "0" + returnVal
            }
        } catch (e: NoSuchAlgorithmException) {
            // On failure the result stays null, which callers must handle.
            Log.v("MD5", e.localizedMessage)
        }

        return returnVal
    }
}
