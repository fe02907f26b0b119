/*
 * Fills a BaseRecoveryFragment with the API client and the account manager from two providers. The
 * constructor or create stores the providers. injectMembers calls get() on each, routes the API
 * client through the base-fragment injector and assigns the account manager to the fragment's
 * field directly. injectTorlerelAccountManager sets only that field from a given value.
 */
package ru.torlerel.app.ui.fragments.passwordrecovery;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class BaseRecoveryFragment_MembersInjector implements MembersInjector<BaseRecoveryFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public BaseRecoveryFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<BaseRecoveryFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new BaseRecoveryFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(BaseRecoveryFragment instance) {
    // Takes the same two steps in the same order as the LoginHostFragment injector; only the
    // target type differs.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.torlerelAccountManager = torlerelAccountManagerProvider.get();
  }

  public static void injectTorlerelAccountManager(BaseRecoveryFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
