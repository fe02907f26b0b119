/*
 * Builds a BasketManager for dependency injection from the module's no-argument
 * provideBasketManager method, so it needs no providers. The factory holds only the module, and
 * get() calls it anew on every request.
 */
package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.torlerel.app.controllers.basket.BasketManager;

public final class BasketManagerModule_ProvideBasketManagerFactory implements Factory<BasketManager> {
    private final BasketManagerModule module;

    public BasketManagerModule_ProvideBasketManagerFactory(BasketManagerModule module) {
        this.module = module;
    }

    @Override
    public BasketManager get() {
        return Preconditions.checkNotNull(
                module.provideBasketManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static BasketManagerModule_ProvideBasketManagerFactory create(BasketManagerModule module) {
        return new BasketManagerModule_ProvideBasketManagerFactory(module);
    }

    /**
     * Lets callers invoke the module directly without a factory instance, with the same null
     * rejection as get().
     */
    public static BasketManager proxyProvideBasketManager(BasketManagerModule instance) {
        return Preconditions.checkNotNull(
                instance.provideBasketManager(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
