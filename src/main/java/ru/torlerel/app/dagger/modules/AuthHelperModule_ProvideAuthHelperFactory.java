/*
 * Builds an AuthHelper for dependency injection by handing a Context to the module's
 * provideAuthHelper method. get() resolves the Context from its provider and calls the module on
 * every request, keeping nothing between calls. proxyProvideAuthHelper does the same with a
 * Context already in hand. Both paths reject a null result.
 */
package ru.torlerel.app.dagger.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class AuthHelperModule_ProvideAuthHelperFactory implements Factory<AuthHelper> {
    private final AuthHelperModule module;

    private final Provider<Context> contextProvider;

    public AuthHelperModule_ProvideAuthHelperFactory(AuthHelperModule module,
                                                     Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public AuthHelper get() {
        // A null from the module throws NullPointerException with this message instead of reaching
        // the caller.
        return Preconditions.checkNotNull(
                module.provideAuthHelper(contextProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static AuthHelperModule_ProvideAuthHelperFactory create(
            AuthHelperModule module, Provider<Context> contextProvider) {
        return new AuthHelperModule_ProvideAuthHelperFactory(module, contextProvider);
    }

    public static AuthHelper proxyProvideAuthHelper(AuthHelperModule instance, Context context) {
        return Preconditions.checkNotNull(
                instance.provideAuthHelper(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
