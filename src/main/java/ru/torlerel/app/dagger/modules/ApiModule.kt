/*
 * Builds the single TorlerelApi of a Singleton component from context, auth, remote config,
 * generators, reports and a basket manager, then subscribes it to config fetches so its base URL
 * follows each fetched config. No included module binds BasketManager, so the component must bind
 * it through another module.
 */
package ru.torlerel.app.dagger.modules

import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

@Module(
    includes = [
        ContextModule::class,
        AuthHelperModule::class,
        RemoteConfigModule::class,
        ApiGeneratorModule::class,
        ReportsModule::class
    ]
)
class ApiModule {

    @Provides
    @Singleton
    fun provideTorlerelApi(
        context: Context,
        authHelper: AuthHelper,
        remoteConfig: TorlerelRemoteConfig,
        generator: Generators,
        reports: Reports,
        basketManager: BasketManager
    ): TorlerelApi {
        val torlerelApi = TorlerelApi(context, authHelper, remoteConfig, generator, basketManager, reports)

        // Registered once, because the Singleton scope runs this provider once per component;
        // every later config fetch calls updateBaseUrl on that same instance.
        remoteConfig.addConfigFetchListener(object : TorlerelRemoteConfig.ConfigFetchListener {
            override fun onConfigFetch(config: TorlerelRemoteConfig) {
                torlerelApi.updateBaseUrl()
            }
        })

        return torlerelApi
    }
}
