/*
 * Declares a group of remotely configurable settings under one key prefix. Each open method names
 * its property through the annotation and returns a built-in default, which subclasses override to
 * read live values.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "cupis_act16")
abstract class Act16Config : IConfig {

    /**
     * Built-in defaults: a prize fund of 100000.0, ten prize places, a round duration of 24,
     * active true and the banner hidden.
     */
    @Property(name = "prize_fund")
    open fun getPrizeFund(): Double = 100_000.0

    @Property(name = "currency")
    open fun getCurrency(): String = "RUB"

    @Property(name = "count_prize_places")
    open fun getCountPrizePlaces(): Long = 10

    @Property(name = "round_duration")
    open fun getRoundDuration(): Long = 24

    @Property(name = "active")
    open fun getActive(): Boolean = true

    @Property(name = "banner_image")
    open fun getBannerImage(): String = ""

    @Property(name = "message")
    open fun getMessage(): String = ""

    @Property(name = "banner_visibility")
    open fun getBannerVisibility(): Boolean = false
}
