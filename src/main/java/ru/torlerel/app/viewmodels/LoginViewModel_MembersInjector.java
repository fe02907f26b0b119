/*
 * Fills a LoginViewModel's api, reports and account manager through its own static setters instead
 * of the base injectors. The api goes into a field named api, not the _api that
 * BaseApiViewModel_MembersInjector sets. Providers are resolved only in injectMembers, in the
 * order api, reports, account manager.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.utils.reports.Reports;

public final class LoginViewModel_MembersInjector implements MembersInjector<LoginViewModel> {
  private final Provider<TorlerelApi> apiProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  /**
   * Parameter order here differs from the base injectors: reports comes before the account
   * manager.
   */
  public LoginViewModel_MembersInjector(Provider<TorlerelApi> apiProvider,
      Provider<Reports> reportsProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.apiProvider = apiProvider;
    this.reportsProvider = reportsProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<LoginViewModel> create(Provider<TorlerelApi> apiProvider,
      Provider<Reports> reportsProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LoginViewModel_MembersInjector(apiProvider, reportsProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LoginViewModel instance) {
    // Order matters only on failure: if reports or the account manager cannot be provided, api is
    // already assigned.
    injectApi(instance, apiProvider.get());
    injectReports(instance, reportsProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static void injectApi(LoginViewModel instance, TorlerelApi api) {
    // Needs a non-private api field on LoginViewModel; a null value is stored unchanged.
    instance.api = api;
  }

  public static void injectReports(LoginViewModel instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectTorlerelAccountManager(LoginViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
