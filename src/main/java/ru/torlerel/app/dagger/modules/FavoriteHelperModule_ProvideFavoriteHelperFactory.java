package ru.torlerel.app.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.FavoriteHelper;

/**
 * Supplies FavoriteHelper built from an TorlerelApi. The api is pulled from its provider on each
 * get(), and the module method runs every time.
 */
public final class FavoriteHelperModule_ProvideFavoriteHelperFactory implements Factory<FavoriteHelper> {
    private final FavoriteHelperModule module;

    private final Provider<TorlerelApi> apiProvider;

    public FavoriteHelperModule_ProvideFavoriteHelperFactory(FavoriteHelperModule module,
                                                             Provider<TorlerelApi> apiProvider) {
        this.module = module;
        this.apiProvider = apiProvider;
    }

    @Override
    public FavoriteHelper get() {
        // A null result fails here with NullPointerException rather than reaching the caller.
        return Preconditions.checkNotNull(
                module.provideFavoriteHelper(apiProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static FavoriteHelperModule_ProvideFavoriteHelperFactory create(
            FavoriteHelperModule module, Provider<TorlerelApi> apiProvider) {
        return new FavoriteHelperModule_ProvideFavoriteHelperFactory(module, apiProvider);
    }

    /**
     * Takes an TorlerelApi that is already resolved and applies the same null rule as get().
     */
    public static FavoriteHelper proxyProvideFavoriteHelper(FavoriteHelperModule instance,
                                                            TorlerelApi api) {
        return Preconditions.checkNotNull(
                instance.provideFavoriteHelper(api), "Cannot return null from a non-@Nullable @Provides method");
    }
}
