/*
 * Injects a RegisterFragment with the API client, a reports object and an auth helper, taken from
 * three providers stored at construction. injectMembers reads each provider once and assigns the
 * result. The API client goes through the base-fragment injector, and the other two go into the
 * fragment's reports and mAuthHelper fields. No account manager provider is held, so this injector
 * does not set that dependency.
 */
package ru.torlerel.app.ui.fragments.login.offshore;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<Reports> reportsProvider;

  /**
   * Feeds the fragment's mAuthHelper field. That name differs from the authHelper fields set by
   * the other login injectors, and the static injectMAuthHelper setter follows it.
   */
  private final Provider<AuthHelper> mAuthHelperProvider;

  public RegisterFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<Reports> reportsProvider, 
      Provider<AuthHelper> mAuthHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.reportsProvider = reportsProvider;
    this.mAuthHelperProvider = mAuthHelperProvider;
  }

  public static MembersInjector<RegisterFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<Reports> reportsProvider, 
      Provider<AuthHelper> mAuthHelperProvider) {
    return new RegisterFragment_MembersInjector(mApiProvider, reportsProvider, mAuthHelperProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.reports = reportsProvider.get();
    instance.mAuthHelper = mAuthHelperProvider.get();
  }

  public static void injectReports(RegisterFragment instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectMAuthHelper(RegisterFragment instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }
}
