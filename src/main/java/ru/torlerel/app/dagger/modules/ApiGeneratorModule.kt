/*
 * Supplies one shared Generators per Singleton component, built from the remote config and reports
 * that the component resolves.
 */
package ru.torlerel.app.dagger.modules

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

@Module(
    includes = [RemoteConfigModule::class]
)
class ApiGeneratorModule {

    @Provides
    @Singleton
    fun provideGenerator(torlerelRemoteConfig: TorlerelRemoteConfig, reports: Reports): Generators {
        // Both dependencies are passed straight through; this module does no setup of its own.
        return Generators(torlerelRemoteConfig, reports)
    }
}
