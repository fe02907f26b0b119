/*
 * Dagger factory that produces a TorlerelAccountManager by calling the module's
 * provideAccountManager and rejecting a null result. The component graph uses get(), while the
 * static proxy method lets code that already holds the arguments call the module with the same
 * check.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Builds TorlerelAccountManager through AccountManagerModule.provideAccountManager. Context and
 * TorlerelApi are taken from their providers on every get() call.
 */
public final class AccountManagerModule_ProvideAccountManagerFactory implements Factory<TorlerelAccountManager> {
  private final AccountManagerModule module;

  private final Provider<Context> contextProvider;

  private final Provider<TorlerelApi> apiProvider;

  public AccountManagerModule_ProvideAccountManagerFactory(AccountManagerModule module,
      Provider<Context> contextProvider, Provider<TorlerelApi> apiProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * The Context provider is read first and the TorlerelApi provider second, because Java evaluates
   * arguments left to right. Any scoping or caching comes from those providers, not from this
   * class.
   */
  @Override
  public TorlerelAccountManager get() {
    return Preconditions.checkNotNull(
        module.provideAccountManager(contextProvider.get(), apiProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AccountManagerModule_ProvideAccountManagerFactory create(AccountManagerModule module,
      Provider<Context> contextProvider, Provider<TorlerelApi> apiProvider) {
    return new AccountManagerModule_ProvideAccountManagerFactory(module, contextProvider, apiProvider);
  }

  /**
   * Calls the module directly with arguments that are already built, bypassing both providers; a
   * null from the module throws NullPointerException with the message shown.
   */
  public static TorlerelAccountManager proxyProvideAccountManager(AccountManagerModule instance,
      Context context, TorlerelApi api) {
    return Preconditions.checkNotNull(
        instance.provideAccountManager(context, api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
