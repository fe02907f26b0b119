/*
 * Reads the update settings from Firebase Remote Config, using hard-coded keys that match the
 * prefix and property names declared in UpdateConfig.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class UpdateConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : UpdateConfig() {

    override val url: String
        get() = firebaseRemoteConfig.getString("cupis_update_url")

    override val versionCode: Long
        get() = firebaseRemoteConfig.getLong("cupis_update_version_code")

    override val updateForce: Boolean
        get() = firebaseRemoteConfig.getBoolean("cupis_update_force")

    /**
     * Each key here must match the key its getter reads above; the values come from the base-class
     * getters, not from Firebase.
     */
    override fun getDefaults(): Map<String, Any> = mutableMapOf(
            "cupis_update_url" to super.url,
            "cupis_update_version_code" to super.versionCode,
            "cupis_update_force" to super.updateForce)
}
