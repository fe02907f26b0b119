/*
 * Provides the app-level graph under AppScope, so each provider runs at most once per component
 * and every consumer shares the result. TorlerelApi and Reports subscribe to remote config fetches
 * when first built. The account manager is assigned into the API after construction, so
 * TorlerelApi ends up referencing a manager created after it.
 */
package ru.torlerel.app.dagger.modules

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.dagger.scopes.AppScope
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

/**
 * These are the same bindings as the standalone modules, scoped with AppScope. A component that
 * installs both gets duplicate-binding errors. Context and TorlerelRemoteConfig must be bound
 * elsewhere.
 */
@Module
class AppModule {

    @Provides
    @AppScope
    fun provideGenerator(torlerelRemoteConfig: TorlerelRemoteConfig, reports: Reports): Generators {
        return Generators(torlerelRemoteConfig, reports)
    }

    @Provides
    @AppScope
    fun provideTorlerelApi(
        context: Context,
        authHelper: AuthHelper,
        remoteConfig: TorlerelRemoteConfig,
        generator: Generators,
        reports: Reports,
        basketManager: BasketManager
    ): TorlerelApi {
        val torlerelApi = TorlerelApi(context, authHelper, remoteConfig, generator, basketManager, reports)

        // Each completed fetch re-derives the base URL on this same AppScope instance rather than
        // building a new API.
        remoteConfig.addConfigFetchListener(object : TorlerelRemoteConfig.ConfigFetchListener {
            override fun onConfigFetch(config: TorlerelRemoteConfig) {
                torlerelApi.updateBaseUrl()
            }
        })

        return torlerelApi
    }

    @Provides
    @AppScope
    fun provideAccountManager(context: Context, api: TorlerelApi): TorlerelAccountManager {
        val torlerelAccountManager = TorlerelAccountManager(context, api)
        // Breaks the construction cycle: the manager needs the API, so the API receives the
        // manager by assignment only once this provider has run.
        api.torlerelAccountManager = torlerelAccountManager
        return torlerelAccountManager
    }

    @Provides
    @AppScope
    fun provideAuthHelper(context: Context): AuthHelper {
        return AuthHelper(context)
    }

    @Provides
    @AppScope
    fun provideBasketManager(): BasketManager {
        // Has no dependencies; AppScope alone is what makes TorlerelApi and every other consumer
        // share one basket.
        return BasketManager()
    }

    @Provides
    @AppScope
    fun provideFavoriteHelper(api: TorlerelApi): FavoriteHelper {
        return FavoriteHelper(api)
    }

    @Provides
    @AppScope
    fun provideReports(context: Context, remoteConfig: TorlerelRemoteConfig): Reports {
        // The cast throws ClassCastException unless the bound Context is the Application itself,
        // so binding an Activity or another context here fails when Reports is first provided.
        val reports = Reports(context as Application)

        remoteConfig.addConfigFetchListener(object : TorlerelRemoteConfig.ConfigFetchListener {
            override fun onConfigFetch(config: TorlerelRemoteConfig) {
                // Each fetch passes the fetched apiConfig.apiUrl to reports, so reports follows
                // the URL from the most recent config.
                reports.onSetApiUrl(config.apiConfig.apiUrl)
            }
        })

        return reports
    }

    @Provides
    @AppScope
    fun provideUpdateManager(context: Context): UpdateManager {
        return UpdateManager(context)
    }
}
