/*
 * Dagger members injector for NewIdentificationFragment. injectMembers sets the inherited mApi
 * through BaseTorlerelFragment_MembersInjector, then writes the fragment's own
 * torlerelAccountManager with the static setter below.
 */
package ru.torlerel.app.ui.activities.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class NewIdentificationFragment_MembersInjector implements MembersInjector<NewIdentificationFragment> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<TorlerelApi> mApiProvider;

  /**
   * Takes the API provider first and the account manager provider second, the reverse of the field
   * order; create forwards them unchanged.
   */
  public NewIdentificationFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<NewIdentificationFragment> create(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new NewIdentificationFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(NewIdentificationFragment instance) {
    // Each injection calls get() on its provider at that moment, so each provider is queried once
    // per injectMembers call.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  /**
   * Writes the field directly, so torlerelAccountManager must stay non-private.
   */
  public static void injectTorlerelAccountManager(NewIdentificationFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
