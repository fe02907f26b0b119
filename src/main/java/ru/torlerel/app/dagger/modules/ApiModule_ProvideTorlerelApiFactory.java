/*
 * Dagger factory that produces TorlerelApi from ApiModule.provideTorlerelApi. The constructor
 * stores the module and the providers, and get() resolves them in one pass and forwards them. The
 * static create and proxy methods give the component two ways in: one builds the factory, the
 * other calls the module with objects that are already built. A null from the module becomes a
 * NullPointerException carrying the message text, so consumers do not receive a null TorlerelApi
 * from here.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.services.retrofit.generators.Generators;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

/**
 * Builds TorlerelApi through ApiModule.provideTorlerelApi. It needs six dependencies, and each one comes
 * from its own provider.
 */
public final class ApiModule_ProvideTorlerelApiFactory implements Factory<TorlerelApi> {
  /**
   * The module the factory delegates to; the factory does not build the TorlerelApi itself.
   */
  private final ApiModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  private final Provider<Generators> generatorProvider;

  private final Provider<Reports> reportsProvider;

  /**
   * BasketManager comes through a provider like the other dependencies, so the binding of that
   * provider decides whether the TorlerelApi shares one basket with other consumers.
   */
  private final Provider<BasketManager> basketManagerProvider;

  public ApiModule_ProvideTorlerelApiFactory(ApiModule module, Provider<Context> contextProvider,
      Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider, Provider<Generators> generatorProvider,
      Provider<Reports> reportsProvider, Provider<BasketManager> basketManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.authHelperProvider = authHelperProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.generatorProvider = generatorProvider;
    this.reportsProvider = reportsProvider;
    this.basketManagerProvider = basketManagerProvider;
  }

  /**
   * Providers are read in parameter order, context first and basket manager last. A provider that
   * throws ends the call before the module is reached.
   */
  @Override
  public TorlerelApi get() {
    return Preconditions.checkNotNull(
        module.provideTorlerelApi(contextProvider.get(),
            authHelperProvider.get(),
            remoteConfigProvider.get(),
            generatorProvider.get(),
            reportsProvider.get(),
            basketManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that only wraps the seven arguments in a new factory; no lookups happen
   * yet.
   */
  public static ApiModule_ProvideTorlerelApiFactory create(ApiModule module,
      Provider<Context> contextProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider, Provider<Generators> generatorProvider,
      Provider<Reports> reportsProvider, Provider<BasketManager> basketManagerProvider) {
    return new ApiModule_ProvideTorlerelApiFactory(module, contextProvider, authHelperProvider, remoteConfigProvider, generatorProvider, reportsProvider, basketManagerProvider);
  }

  /**
   * Takes the six dependencies directly, in the same order as provideTorlerelApi. It applies the same
   * null check.
   */
  public static TorlerelApi proxyProvideTorlerelApi(ApiModule instance, Context context,
      AuthHelper authHelper, TorlerelRemoteConfig remoteConfig, Generators generator, Reports reports,
      BasketManager basketManager) {
    return Preconditions.checkNotNull(
        instance.provideTorlerelApi(context, authHelper, remoteConfig, generator, reports, basketManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
