/*
 * Supplies a RegistrationFragment with the API client, an auth helper, a reports object and the
 * account manager. Four providers are kept from construction, and injectMembers takes one value
 * from each. The API client goes through the base-fragment injector, and the other three are
 * written into fields of the fragment itself. The static inject methods each set a single field
 * from a ready value.
 */
package ru.torlerel.app.ui.fragments.login.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  /**
   * Parameters follow the order auth helper, reports, account manager. This differs from the cupis
   * LoginFragment injector, so each constructor must be called with its own list.
   */
  public RegistrationFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider, 
      Provider<AuthHelper> authHelperProvider, 
      Provider<Reports> reportsProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.authHelperProvider = authHelperProvider;
    this.reportsProvider = reportsProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<RegistrationFragment> create(
      Provider<TorlerelApi> mApiProvider, 
      Provider<AuthHelper> authHelperProvider, 
      Provider<Reports> reportsProvider, 
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new RegistrationFragment_MembersInjector(
        mApiProvider, authHelperProvider, reportsProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    // The four assignments run in sequence with no rollback, so if one provider throws, the fields
    // after it stay unassigned.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    instance.authHelper = authHelperProvider.get();
    instance.reports = reportsProvider.get();
    instance.torlerelAccountManager = torlerelAccountManagerProvider.get();
  }

  /**
   * Writes the field straight from the argument with no check, so a null argument is stored as is.
   */
  public static void injectAuthHelper(RegistrationFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }

  public static void injectReports(RegistrationFragment instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectTorlerelAccountManager(RegistrationFragment instance, TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
