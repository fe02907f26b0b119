/*
 * Declares the video service URL setting, whose key "cupis_video_url" is built from the prefix and
 * the property name.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "cupis_video")
abstract class VideoConfig : IConfig {

    @Property(name = "url")
    open val videoUrl: String
        get() = when {
            BuildConfig.CUPIS -> "https://video.example"
            else -> "https://video.example"
        }
}
