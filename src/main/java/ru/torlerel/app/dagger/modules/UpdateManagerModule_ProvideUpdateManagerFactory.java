/*
 * Builds an UpdateManager for dependency injection by handing a Context to the module's
 * provideUpdateManager method. get() resolves the Context and invokes the module on each request
 * without caching the result. proxyProvideUpdateManager does the same for a caller that already
 * holds a Context.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class UpdateManagerModule_ProvideUpdateManagerFactory implements Factory<UpdateManager> {
    private final UpdateManagerModule module;

    private final Provider<Context> contextProvider;

    public UpdateManagerModule_ProvideUpdateManagerFactory(UpdateManagerModule module,
                                                           Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public UpdateManager get() {
        // A null result from the module throws NullPointerException carrying this message rather
        // than being returned.
        return Preconditions.checkNotNull(
                module.provideUpdateManager(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Static counterpart to the constructor, so wiring code can build the factory through a method
     * call.
     */
    public static UpdateManagerModule_ProvideUpdateManagerFactory create(
            UpdateManagerModule module, Provider<Context> contextProvider) {
        return new UpdateManagerModule_ProvideUpdateManagerFactory(module, contextProvider);
    }

    public static UpdateManager proxyProvideUpdateManager(UpdateManagerModule instance,
                                                          Context context) {
        return Preconditions.checkNotNull(
                instance.provideUpdateManager(context),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
