/*
 * Declares polling intervals in milliseconds, under the "update_interval" prefix, for refreshing
 * user info and the balance.
 */
package ru.torlerel.app.utils.config

import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property

@Config(prefix = "update_interval")
abstract class UpdateIntervalConfig : IConfig {

    /**
     * 5 * 60 * 1000L gives 300000 ms; the L on the last factor makes the product a Long.
     */
    @Property(name = "user_info")
    open val userInfoUpdateInterval: Long
        get() = 5 * 60 * 1000L // 5 минут

    @Property(name = "balance")
    open val balanceUpdateInterval: Long
        get() = 5 * 1000L // 5 cек
}
