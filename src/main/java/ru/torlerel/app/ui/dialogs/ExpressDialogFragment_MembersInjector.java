/*
 * Dagger members injector for ExpressDialogFragment. It holds one provider per injected field, and
 * on each injectMembers call it asks both providers for a value and writes the values straight
 * into the fragment's package-visible fields. The static create factory and the per-field inject
 * methods let a component either build an injector or set a single field directly.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class ExpressDialogFragment_MembersInjector implements MembersInjector<ExpressDialogFragment> {
  private final Provider<TorlerelAccountManager> mAccountManagerProvider;

  private final Provider<TorlerelApi> mApiProvider;

  public ExpressDialogFragment_MembersInjector(Provider<TorlerelAccountManager> mAccountManagerProvider,
      Provider<TorlerelApi> mApiProvider) {
    this.mAccountManagerProvider = mAccountManagerProvider;
    this.mApiProvider = mApiProvider;
  }

  @Override
  public void injectMembers(ExpressDialogFragment instance) {
    // Each call pulls from the providers anew, so whether the fragment gets a shared or a fresh
    // object depends on how the providers are scoped.
    injectMAccountManager(instance, mAccountManagerProvider.get());
    injectMApi(instance, mApiProvider.get());
  }

  public static MembersInjector<ExpressDialogFragment> create(
      Provider<TorlerelAccountManager> mAccountManagerProvider, Provider<TorlerelApi> mApiProvider) {
    return new ExpressDialogFragment_MembersInjector(mAccountManagerProvider, mApiProvider);
  }

  public static void injectMAccountManager(ExpressDialogFragment instance,
      TorlerelAccountManager mAccountManager) {
    instance.mAccountManager = mAccountManager;
  }

  public static void injectMApi(ExpressDialogFragment instance,
      TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
