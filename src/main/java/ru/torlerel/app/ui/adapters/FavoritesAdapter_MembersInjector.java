/*
 * Fills FavoritesAdapter's two @Inject fields from Dagger providers. Each injectMembers call takes
 * a fresh get() from both providers and assigns the values straight to the fields, which is why
 * those fields are package-visible rather than private. The static helpers let a caller set one
 * field with a value it already holds.
 */
package ru.torlerel.app.ui.adapters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.FavoriteHelper;

public final class FavoritesAdapter_MembersInjector implements MembersInjector<FavoritesAdapter> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<FavoriteHelper> mFavoriteHelperProvider;

  public FavoritesAdapter_MembersInjector(Provider<TorlerelApi> mApiProvider, Provider<FavoriteHelper> mFavoriteHelperProvider) {  
    this.mApiProvider = mApiProvider;
    this.mFavoriteHelperProvider = mFavoriteHelperProvider;
  }

  public static MembersInjector<FavoritesAdapter> create(Provider<TorlerelApi> mApiProvider, Provider<FavoriteHelper> mFavoriteHelperProvider) {  
      return new FavoritesAdapter_MembersInjector(mApiProvider, mFavoriteHelperProvider);
  }

  @Override
  public void injectMembers(FavoritesAdapter instance) {  
    injectMApi(instance, mApiProvider.get());
    injectMFavoriteHelper(instance, mFavoriteHelperProvider.get());
  }

  public static void injectMApi(FavoritesAdapter instance, TorlerelApi mApi) {  
    instance.mApi = mApi;
  }

  public static void injectMFavoriteHelper(FavoritesAdapter instance, FavoriteHelper mFavoriteHelper) {  
    instance.mFavoriteHelper = mFavoriteHelper;
  }
}
