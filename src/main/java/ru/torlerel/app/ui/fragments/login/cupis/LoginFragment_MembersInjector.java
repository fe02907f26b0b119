/*
 * Fills the dependency fields of a LoginFragment from four providers kept since construction.
 * injectMembers takes one value from each provider. It passes the API client through the
 * base-fragment injector and writes the account manager, reports and auth helper straight into the
 * fragment's fields. The static inject methods each set one field from a value the caller already
 * holds, so a single field can be assigned without the providers.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  /**
   * Supplies the API client, which is written through the base-fragment injector rather than into
   * a field declared here.
   */
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<AuthHelper> authHelperProvider;

  public LoginFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, 
      Provider<Reports> reportsProvider, 
      Provider<AuthHelper> authHelperProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
    this.authHelperProvider = authHelperProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface, so callers depend only on that
   * interface.
   */
  public static MembersInjector<LoginFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, 
      Provider<Reports> reportsProvider, 
      Provider<AuthHelper> authHelperProvider) {
    return new LoginFragment_MembersInjector(
        mApiProvider, torlerelAccountManagerProvider, reportsProvider, authHelperProvider);
  }

  /**
   * Each call runs get() once on every provider, so filling a second fragment asks each provider
   * again; whether the same object comes back depends on how that provider is bound.
   */
  @Override
  public void injectMembers(LoginFragment instance) {
    // The inherited API field is set first, through the base injector's static helper, before this
    // fragment's own three fields.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.torlerelAccountManager = torlerelAccountManagerProvider.get();
    instance.reports = reportsProvider.get();
    instance.authHelper = authHelperProvider.get();
  }

  /**
   * Assigns the field directly from the argument without touching any provider, and stores a null
   * argument as is.
   */
  public static void injectTorlerelAccountManager(LoginFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectReports(LoginFragment instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectAuthHelper(LoginFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
