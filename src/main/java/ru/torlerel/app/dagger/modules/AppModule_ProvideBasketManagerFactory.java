/*
 * Dagger factory for BasketManager. The module's provideBasketManager takes no arguments, so the
 * factory needs no providers and adds only a null check that throws NullPointerException.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.torlerel.app.controllers.basket.BasketManager;

public final class AppModule_ProvideBasketManagerFactory implements Factory<BasketManager> {
  private final AppModule module;

  public AppModule_ProvideBasketManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BasketManager get() {
    // Each call asks the module again, so the module decides whether callers get one shared
    // BasketManager or a new one.
    return Preconditions.checkNotNull(
        module.provideBasketManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_ProvideBasketManagerFactory create(AppModule module) {
    return new AppModule_ProvideBasketManagerFactory(module);
  }

  public static BasketManager proxyProvideBasketManager(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.provideBasketManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
