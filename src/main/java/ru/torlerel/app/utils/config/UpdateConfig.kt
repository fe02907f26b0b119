/*
 * Declares app-update settings whose keys join the "cupis_update" prefix with each property name,
 * such as "cupis_update_url", and gives each a fallback value.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "cupis_update")
abstract class UpdateConfig : IConfig {

    /**
     * BuildConfig.CUPIS is a build-time constant, so the chosen URL is fixed per build.
     */
    @Property(name = "url")
    open val url: String
        get() = if (BuildConfig.CUPIS) "https://apk-cps.example/last/file" else "https://apk.dev.example/last/file"

    @Property(name = "version_code")
    open val versionCode: Long
        get() = if (BuildConfig.CUPIS) 0 else 0

    @Property(name = "force")
    open val updateForce: Boolean
        get() = true
}
