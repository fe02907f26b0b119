/*
 * Sets a RegistrationLoginFragment's two dependencies, a TorlerelApi and an AuthHelper, each from
 * its own provider with one get() per injectMembers call.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Fills the mApi field through BaseTorlerelFragment's injector, then sets authHelper. It uses the
 * fragment base injector rather than the activity one.
 */
public final class RegistrationLoginFragment_MembersInjector implements MembersInjector<RegistrationLoginFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  /**
   * The constructor and create only keep the providers, so building an injector never calls a
   * binding.
   */
  public RegistrationLoginFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<RegistrationLoginFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<AuthHelper> authHelperProvider) {
    return new RegistrationLoginFragment_MembersInjector(mApiProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(RegistrationLoginFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  /**
   * Assigns authHelper directly, so the field must be visible from this package; it can be called
   * alone to set only that field without reading mApiProvider.
   */
  public static void injectAuthHelper(RegistrationLoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
