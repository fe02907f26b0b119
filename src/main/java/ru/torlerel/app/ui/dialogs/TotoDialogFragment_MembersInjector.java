/*
 * Dagger MembersInjector that fills the account manager and API fields of a TotoDialogFragment.
 * Each injectMembers call asks both Providers for a value and passes each value to a static setter
 * that writes the field directly. Those setters are public and static, so other code can set
 * either field without running the whole injector.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TotoDialogFragment_MembersInjector implements MembersInjector<TotoDialogFragment> {
  private final Provider<TorlerelAccountManager> mAccountManagerProvider;

  private final Provider<TorlerelApi> apiProvider;

  public TotoDialogFragment_MembersInjector(Provider<TorlerelAccountManager> mAccountManagerProvider,
      Provider<TorlerelApi> apiProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<TotoDialogFragment> create(
      Provider<TorlerelAccountManager> mAccountManagerProvider, Provider<TorlerelApi> apiProvider) {
    return new TotoDialogFragment_MembersInjector(mAccountManagerProvider, apiProvider);
  }

  @Override
  public void injectMembers(TotoDialogFragment instance) {
    // The account manager is set before the API, and both Providers are read again on every call,
    // so injecting two dialogs fetches from each Provider twice.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectMAccountManager(TotoDialogFragment instance,
      TorlerelAccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectApi(TotoDialogFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
