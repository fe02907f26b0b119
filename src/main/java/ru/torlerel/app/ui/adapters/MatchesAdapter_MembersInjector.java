/*
 * Fills MatchesAdapter's public mFavoriteHelper from a Dagger provider. Each injectMembers call
 * takes a fresh value from the provider, and the static helper assigns a value the caller already
 * holds straight to the field.
 */
package ru.torlerel.app.ui.adapters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.helpers.FavoriteHelper;

public final class MatchesAdapter_MembersInjector implements MembersInjector<MatchesAdapter> {
  private final Provider<FavoriteHelper> mFavoriteHelperProvider;

  public MatchesAdapter_MembersInjector(Provider<FavoriteHelper> mFavoriteHelperProvider) {  
    this.mFavoriteHelperProvider = mFavoriteHelperProvider;
  }

  public static MembersInjector<MatchesAdapter> create(Provider<FavoriteHelper> mFavoriteHelperProvider) {  
      return new MatchesAdapter_MembersInjector(mFavoriteHelperProvider);
  }

  @Override
  public void injectMembers(MatchesAdapter instance) {  
    injectMFavoriteHelper(instance, mFavoriteHelperProvider.get());
  }

  public static void injectMFavoriteHelper(MatchesAdapter instance, FavoriteHelper mFavoriteHelper) {  
    instance.mFavoriteHelper = mFavoriteHelper;
  }
}
