/*
 * Dagger factory for Reports. get() takes a Context and then a TorlerelRemoteConfig from their
 * providers and hands them to AppModule.provideReports, and a null result becomes a
 * NullPointerException carrying the message shown. create is how the component builds the factory,
 * and the static proxy runs the same module call on arguments the caller passes in.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

public final class AppModule_ProvideReportsFactory implements Factory<Reports> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  public AppModule_ProvideReportsFactory(AppModule module, Provider<Context> contextProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public Reports get() {
    // Nothing is cached here, so each call goes back to both providers and to the module.
    return Preconditions.checkNotNull(
        module.provideReports(contextProvider.get(), remoteConfigProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideReportsFactory create(AppModule module,
      Provider<Context> contextProvider, Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new AppModule_ProvideReportsFactory(module, contextProvider, remoteConfigProvider);
  }

  public static Reports proxyProvideReports(AppModule instance, Context context,
      TorlerelRemoteConfig remoteConfig) {
    return Preconditions.checkNotNull(
        instance.provideReports(context, remoteConfig), "Cannot return null from a non-@Nullable @Provides method");
  }
}
