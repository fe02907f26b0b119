/*
 * Fills an offshore LoginFragment with the API client, the account manager and an auth helper. The
 * constructor or the create factory stores three providers, and injectMembers draws one value from
 * each. It sends the API client to the base-fragment injector and assigns the other two to the
 * fragment's fields. Unlike the cupis LoginFragment injector, this one holds no reports provider,
 * so no reports field is set here.
 */
package ru.torlerel.app.ui.fragments.login.offshore;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  public LoginFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, 
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, 
      Provider<AuthHelper> authHelperProvider) {
    return new LoginFragment_MembersInjector(
        mApiProvider, torlerelAccountManagerProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Runs once for each fragment passed in. Calling it again on the same fragment replaces all
    // three values with new get() results from the providers.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.torlerelAccountManager = torlerelAccountManagerProvider.get();
    instance.authHelper = authHelperProvider.get();
  }

  public static void injectTorlerelAccountManager(LoginFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectAuthHelper(LoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
