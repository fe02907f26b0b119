/*
 * Reads the video URL from Firebase Remote Config, and getDefaults returns the base-class URL
 * under the same key.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class VideoConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : VideoConfig() {

    override val videoUrl: String
        get() = firebaseRemoteConfig.getString("cupis_video_url")

    override fun getDefaults(): Map<String, Any> = mutableMapOf(
            "cupis_video_url" to super.videoUrl)
}
