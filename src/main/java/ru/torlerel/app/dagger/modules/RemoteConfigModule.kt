/*
 * Creates the remote config once per RemoteConfigScope, seeded with defaults and tied to the
 * process lifecycle. No module is included, so Context must come from the including component.
 */
package ru.torlerel.app.dagger.modules

import android.arch.lifecycle.ProcessLifecycleOwner
import android.content.Context

import dagger.Module
import dagger.Provides

import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

@Module
class RemoteConfigModule {

    @Provides
    @RemoteConfigScope
    fun provideRemoteConfig(context: Context): TorlerelRemoteConfig {
        val torlerelRemoteConfig = TorlerelRemoteConfig()
        torlerelRemoteConfig.setDefaults()
        // Defaults are set first because a new lifecycle observer receives events up to the
        // current state, which can happen right here.
        ProcessLifecycleOwner.get().lifecycle.addObserver(torlerelRemoteConfig)
        torlerelRemoteConfig.apiConfig.updateLogin(context)
        return torlerelRemoteConfig
    }
}
