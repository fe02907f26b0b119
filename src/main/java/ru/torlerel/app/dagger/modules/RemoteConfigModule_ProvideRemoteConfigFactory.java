/*
 * Builds a TorlerelRemoteConfig for dependency injection by passing a Context to the module's
 * provideRemoteConfig method. get() fetches the Context from its provider and runs the module
 * method on every call, so any reuse of one config instance has to come from the module or from
 * whatever wraps this factory. proxyProvideRemoteConfig serves callers that already hold a
 * Context.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * Supplies TorlerelRemoteConfig built from a Context. The Reports factory also takes this type as one
 * of its dependencies.
 */
public final class RemoteConfigModule_ProvideRemoteConfigFactory implements
        Factory<TorlerelRemoteConfig> {
    private final RemoteConfigModule module;

    private final Provider<Context> contextProvider;

    public RemoteConfigModule_ProvideRemoteConfigFactory(RemoteConfigModule module,
                                                         Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public TorlerelRemoteConfig get() {
        // Throws NullPointerException with the given message if the module returns null, so
        // consumers of this factory never receive null.
        return Preconditions.checkNotNull(
                module.provideRemoteConfig(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static RemoteConfigModule_ProvideRemoteConfigFactory create(RemoteConfigModule module,
                                                                       Provider<Context> contextProvider) {
        return new RemoteConfigModule_ProvideRemoteConfigFactory(module, contextProvider);
    }

    public static TorlerelRemoteConfig proxyProvideRemoteConfig(RemoteConfigModule instance,
                                                             Context context) {
        return Preconditions.checkNotNull(
                instance.provideRemoteConfig(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
