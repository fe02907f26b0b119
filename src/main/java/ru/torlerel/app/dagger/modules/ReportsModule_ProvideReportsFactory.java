/*
 * Builds Reports for dependency injection from two inputs, a Context and a TorlerelRemoteConfig,
 * each drawn from its own provider. get() resolves both providers and calls provideReports on
 * every request, holding no instance itself. proxyProvideReports takes both values already
 * resolved. A null from the module is rejected on both paths.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

/**
 * Supplies Reports, which needs both a Context and an TorlerelRemoteConfig.
 */
public final class ReportsModule_ProvideReportsFactory implements Factory<Reports> {
    private final ReportsModule module;

    private final Provider<Context> contextProvider;

    private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

    public ReportsModule_ProvideReportsFactory(ReportsModule module,
                                                        Provider<Context> contextProvider, Provider<TorlerelRemoteConfig> remoteConfigProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.remoteConfigProvider = remoteConfigProvider;
    }

    @Override
    public Reports get() {
        // Java evaluates arguments left to right, so the Context is fetched before the config. If
        // the config provider builds a fresh instance, each get() triggers that work too.
        return Preconditions.checkNotNull(
                module.provideReports(contextProvider.get(), remoteConfigProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static entry point that wires the factory with its three collaborators.
     */
    public static ReportsModule_ProvideReportsFactory create(ReportsModule module,
                                                                       Provider<Context> contextProvider, Provider<TorlerelRemoteConfig> remoteConfigProvider) {
        return new ReportsModule_ProvideReportsFactory(module, contextProvider, remoteConfigProvider);
    }

    public static Reports proxyProvideReports(ReportsModule instance,
                                                     Context context, TorlerelRemoteConfig torlerelRemoteConfig) {
        return Preconditions.checkNotNull(
                instance.provideReports(context, torlerelRemoteConfig),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
