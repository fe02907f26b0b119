/*
 * Reads the mirror list as a JSON array string from Firebase Remote Config. When the stored text
 * is not valid JSON it falls back to the base class's built-in list, and it serializes that
 * built-in list as the default.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.json.JSONArray
import org.json.JSONException

class ApiConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : ApiConfig() {

    override fun getApiUrls(): List<String> = try {
        val json = JSONArray(firebaseRemoteConfig.getString("cupis_api_urls"))
        val result = mutableListOf<String>()
        // For an empty array the range 0..-1 is empty, which yields an empty list.
        for (i in 0..(json.length() - 1))
            result.add(json.getString(i))
        result
    } catch (ex: JSONException) {
        super.getApiUrls()
    }

    override fun getSecret(): String = firebaseRemoteConfig.getString("cupis_api_CUPISA2_secret")

    override fun getDefaults(): Map<String, Any> {
        val map = mutableMapOf<String, Any>(
                Pair("cupis_api_CUPISA2_secret", super.getSecret())
        )
        val json = JSONArray()
        super.getApiUrls().forEach { json.put(it) }
        // Stored as JSON text so the default parses back through getApiUrls.
        map["cupis_api_urls"] = json.toString()
        return map
    }
}
