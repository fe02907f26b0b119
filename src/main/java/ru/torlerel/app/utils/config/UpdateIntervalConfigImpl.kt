/*
 * Reads both polling intervals from Firebase Remote Config as Longs, under
 * "update_interval_user_info" and "update_interval_balance".
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class UpdateIntervalConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : UpdateIntervalConfig() {

    override val userInfoUpdateInterval: Long
        get() = firebaseRemoteConfig.getLong("update_interval_user_info")

    override val balanceUpdateInterval: Long
        get() = firebaseRemoteConfig.getLong("update_interval_balance")

    /**
     * Returns the base-class values, 300000 and 5000 ms, under the same keys the getters above
     * read.
     */
    override fun getDefaults(): Map<String, Any> = mutableMapOf(
            "update_interval_user_info" to super.userInfoUpdateInterval,
            "update_interval_balance" to super.balanceUpdateInterval)
}
