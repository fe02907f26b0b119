/*
 * Dagger MembersInjector for the generic BaseAddStakeFragment; its type parameter T plays no part
 * in injection. It sets the API field inherited from BaseTorlerelFragment and the fragment's own
 * account manager, reading each from its Provider on every injectMembers call. Its static
 * injectTorlerelAccountManager is public, and the injectors for StakesFragment and VideoFragment
 * call it to set the same inherited field.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseAddStakeFragment_MembersInjector<T extends Object> implements MembersInjector<BaseAddStakeFragment<T>> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public BaseAddStakeFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  // T is chosen at the call site, so one factory serves any parameterization of
  // BaseAddStakeFragment.
  public static <T extends Object> MembersInjector<BaseAddStakeFragment<T>> create(
      Provider<TorlerelApi> mApiProvider, Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new BaseAddStakeFragment_MembersInjector<T>(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(BaseAddStakeFragment<T> instance) {
    // mApi is declared in BaseTorlerelFragment, so its static setter is reused here. The inherited
    // field is set before this class's own account manager.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static <T extends Object> void injectTorlerelAccountManager(
      BaseAddStakeFragment<T> instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
