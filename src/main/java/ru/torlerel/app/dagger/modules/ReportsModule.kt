/*
 * Provides one Reports per Singleton component and keeps its API URL in step with the remote
 * config, updating it on every config fetch.
 */
package ru.torlerel.app.dagger.modules

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

@Module(
    includes = [
        ContextModule::class,
        RemoteConfigModule::class
    ]
)
class ReportsModule {

    @Provides
    @Singleton
    fun provideReports(context: Context, remoteConfig: TorlerelRemoteConfig): Reports {
        // Fails with ClassCastException unless the bound Context is the Application.
        val reports = Reports(context as Application)

        remoteConfig.addConfigFetchListener(object : TorlerelRemoteConfig.ConfigFetchListener {
            override fun onConfigFetch(config: TorlerelRemoteConfig) {
                // Runs on every fetch, handing reports the URL from the config that was just
                // fetched.
                reports.onSetApiUrl(config.apiConfig.apiUrl)
            }
        })

        return reports
    }
}
