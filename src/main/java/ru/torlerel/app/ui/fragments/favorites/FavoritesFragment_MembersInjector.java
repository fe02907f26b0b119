/*
 * Creates the members-injector for FavoritesFragment from two providers. When injectMembers runs,
 * it asks each provider for a value and writes that value into the fragment.
 */
package ru.torlerel.app.ui.fragments.favorites;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Sets FavoritesFragment's injected fields: the api through the BaseTorlerelFragment injector, and
 * the helper directly.
 */
public final class FavoritesFragment_MembersInjector implements MembersInjector<FavoritesFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<FavoriteHelper> mFavoriteHelperProvider;

  public FavoritesFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider,
      Provider<FavoriteHelper> mFavoriteHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.mFavoriteHelperProvider = mFavoriteHelperProvider;
  }

  /**
   * Static factory that hides the constructor behind the MembersInjector interface.
   */
  public static MembersInjector<FavoritesFragment> create(
      Provider<TorlerelApi> mApiProvider,
      Provider<FavoriteHelper> mFavoriteHelperProvider) {
    return new FavoritesFragment_MembersInjector(mApiProvider, mFavoriteHelperProvider);
  }

  @Override
  public void injectMembers(FavoritesFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    // Each call fetches a new value from the helper provider, so two fragments injected in turn
    // each get their own get() result.
    injectMFavoriteHelper(instance, mFavoriteHelperProvider.get());
  }

  /**
   * Static, so an injector for a subclass of FavoritesFragment can reuse it. It assigns the public
   * field with no checks, so a null argument is stored as null.
   */
  public static void injectMFavoriteHelper(FavoritesFragment instance,
      FavoriteHelper mFavoriteHelper) {
    instance.mFavoriteHelper = mFavoriteHelper;
  }
}
