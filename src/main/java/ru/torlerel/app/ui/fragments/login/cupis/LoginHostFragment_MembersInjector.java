/*
 * Injects the two dependencies a LoginHostFragment needs: the API client, handed to the
 * base-fragment injector, and the account manager, written to the fragment's own field. The
 * constructor or the static create factory stores the providers, and injectMembers reads each one
 * once per fragment it fills.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LoginHostFragment_MembersInjector implements MembersInjector<LoginHostFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LoginHostFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<LoginHostFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LoginHostFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoginHostFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.torlerelAccountManager = torlerelAccountManagerProvider.get();
  }

  public static void injectTorlerelAccountManager(LoginHostFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
