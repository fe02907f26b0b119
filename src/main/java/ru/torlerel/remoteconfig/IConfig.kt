package ru.torlerel.remoteconfig

/**
 * A group of remote-config values. Each implementation returns its built-in defaults keyed by the
 * remote name (the @Config prefix, an underscore, then the @Property name); TorlerelRemoteConfig
 * hands the merged map to Firebase Remote Config as defaults.
 */
interface IConfig {
    fun getDefaults(): Map<String, Any>
}
