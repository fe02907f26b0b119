/*
 * Dagger members injector for RestorePasswordDialogFragment. injectMembers takes one TorlerelApi
 * from the provider per call and assigns it to the fragment's mApi field through the static
 * injectMApi. A component can also call injectMApi directly, without an instance built by create.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class RestorePasswordDialogFragment_MembersInjector implements MembersInjector<RestorePasswordDialogFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public RestorePasswordDialogFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  @Override
  public void injectMembers(RestorePasswordDialogFragment instance) {
    injectMApi(instance, mApiProvider.get());
  }

  public static MembersInjector<RestorePasswordDialogFragment> create(Provider<TorlerelApi> mApiProvider) {
    return new RestorePasswordDialogFragment_MembersInjector(mApiProvider);
  }

  public static void injectMApi(RestorePasswordDialogFragment instance,
      TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
