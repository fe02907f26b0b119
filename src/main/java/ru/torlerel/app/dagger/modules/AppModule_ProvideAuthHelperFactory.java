/*
 * Dagger factory for AuthHelper. get() fetches a Context from its provider, passes it to
 * AppModule.provideAuthHelper, and rejects a null result with a NullPointerException. create
 * builds the factory, and the static proxy runs the same call on a Context the caller already
 * holds.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class AppModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideAuthHelperFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthHelper get() {
    // Nothing is cached here, so each call returns whatever the module yields for the current
    // Context.
    return Preconditions.checkNotNull(
        module.provideAuthHelper(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideAuthHelperFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideAuthHelperFactory(module, contextProvider);
  }

  public static AuthHelper proxyProvideAuthHelper(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideAuthHelper(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
