/*
 * Dagger MembersInjector for CupisDepositMethodFragment that sets four fields: account manager,
 * reports, API and auth helper. injectMembers reads the Providers in that order and writes each
 * value through its own static setter. If a Provider throws, the fields before it are already set
 * and the later ones are left as they were.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CupisDepositMethodFragment_MembersInjector implements MembersInjector<CupisDepositMethodFragment> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<AuthHelper> authHelperProvider;

  // The constructor only stores the four Providers. Nothing is fetched until injectMembers runs,
  // and every later call to it fetches all four again.
  public CupisDepositMethodFragment_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider,
      Provider<TorlerelApi> apiProvider, Provider<AuthHelper> authHelperProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
    this.apiProvider = apiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  public static MembersInjector<CupisDepositMethodFragment> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider,
      Provider<TorlerelApi> apiProvider, Provider<AuthHelper> authHelperProvider) {
    return new CupisDepositMethodFragment_MembersInjector(torlerelAccountManagerProvider, reportsProvider, apiProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(CupisDepositMethodFragment instance) {
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
    injectApi(instance, apiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  public static void injectTorlerelAccountManager(CupisDepositMethodFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  // Each static setter writes exactly one field and can be called on its own, for example to put a
  // substitute Reports object into the fragment.
  public static void injectReports(CupisDepositMethodFragment instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectApi(CupisDepositMethodFragment instance, TorlerelApi api) {
    instance.api = api;
  }

  public static void injectAuthHelper(CupisDepositMethodFragment instance, AuthHelper authHelper) {
    instance.authHelper = authHelper;
  }
}
