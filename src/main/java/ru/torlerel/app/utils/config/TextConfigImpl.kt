/*
 * Binds the text settings to a Firebase instance but keeps the base getters, so both texts stay
 * hard-coded.
 */
package ru.torlerel.app.utils.config

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class TextConfigImpl(val firebaseRemoteConfig: FirebaseRemoteConfig) : TextConfig() {

    override fun getDefaults(): Map<String, Any> = mutableMapOf()
}
