/*
 * Reads the same settings from Firebase Remote Config, where each key is the prefix, an underscore
 * and the property name. The defaults map is built from the base class's method bodies.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class Act16ConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : Act16Config() {

    /**
     * Each key here must match its entry in getDefaults. Otherwise the lookup returns the
     * library's own zero, empty or false value instead of the default declared in the base class.
     */
    override fun getPrizeFund(): Double = firebaseRemoteConfig.getDouble("cupis_act16_prize_fund")

    override fun getCurrency(): String = firebaseRemoteConfig.getString("cupis_act16_currency")

    override fun getCountPrizePlaces(): Long = firebaseRemoteConfig.getLong("cupis_act16_count_prize_places")

    override fun getRoundDuration(): Long = firebaseRemoteConfig.getLong("cupis_act16_round_duration")

    override fun getActive(): Boolean = firebaseRemoteConfig.getBoolean("cupis_act16_active")

    override fun getBannerImage(): String = firebaseRemoteConfig.getString("cupis_act16_banner_image")

    override fun getMessage(): String = firebaseRemoteConfig.getString("cupis_act16_message")

    override fun getBannerVisibility(): Boolean = firebaseRemoteConfig.getBoolean("cupis_act16_banner_visibility")

    /**
     * The super calls reach the base class's hard-coded values, not the remote ones, so the prize
     * fund default stays 100000.0 even after a fetch.
     */
    override fun getDefaults(): Map<String, Any> {
        return mutableMapOf(
                Pair("cupis_act16_prize_fund", super.getPrizeFund()),
                Pair("cupis_act16_currency", super.getCurrency()),
                Pair("cupis_act16_count_prize_places", super.getCountPrizePlaces()),
                Pair("cupis_act16_round_duration", super.getRoundDuration()),
                Pair("cupis_act16_active", super.getActive()),
                Pair("cupis_act16_banner_image", super.getBannerImage()),
                Pair("cupis_act16_message", super.getMessage()),
                Pair("cupis_act16_banner_visibility", super.getBannerVisibility())
        )
    }

}
