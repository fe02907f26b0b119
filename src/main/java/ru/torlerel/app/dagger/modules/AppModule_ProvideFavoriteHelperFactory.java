/*
 * Dagger factory that turns a TorlerelApi into a FavoriteHelper through
 * AppModule.provideFavoriteHelper, and throws NullPointerException with the message shown if the
 * module returns null. The component reaches it through create and get(), while the static proxy
 * gives the same check to callers that hold their own TorlerelApi.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.FavoriteHelper;

/**
 * Builds FavoriteHelper through AppModule.provideFavoriteHelper. An TorlerelApi is taken from its
 * provider on every get() call.
 */
public final class AppModule_ProvideFavoriteHelperFactory implements Factory<FavoriteHelper> {
  /**
   * The module that does the building; the factory adds only the provider lookup and the null
   * check.
   */
  private final AppModule module;

  private final Provider<TorlerelApi> apiProvider;

  public AppModule_ProvideFavoriteHelperFactory(AppModule module, Provider<TorlerelApi> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  @Override
  public FavoriteHelper get() {
    return Preconditions.checkNotNull(
        module.provideFavoriteHelper(apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Performs no lookup; the api provider is first read inside get().
   */
  public static AppModule_ProvideFavoriteHelperFactory create(AppModule module,
      Provider<TorlerelApi> apiProvider) {
    return new AppModule_ProvideFavoriteHelperFactory(module, apiProvider);
  }

  /**
   * Takes the TorlerelApi directly. It applies the same null check.
   */
  public static FavoriteHelper proxyProvideFavoriteHelper(AppModule instance, TorlerelApi api) {
    return Preconditions.checkNotNull(
        instance.provideFavoriteHelper(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
