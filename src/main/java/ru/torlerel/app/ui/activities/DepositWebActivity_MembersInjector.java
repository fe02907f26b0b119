/*
 * Sets the dependencies of a DepositWebActivity through Dagger's MembersInjector interface, from
 * five javax.inject providers kept since construction. injectMembers first fills the four fields
 * that BaseTorlerelActivity declares by calling the static setters of
 * BaseTorlerelActivity_MembersInjector, then sets the reports field through this class's own
 * static setter. Each provider is asked once per injectMembers call, so whether a field gets a
 * fresh or a shared object depends on how that provider's binding is scoped.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

public final class DepositWebActivity_MembersInjector implements MembersInjector<DepositWebActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<Reports> reportsProvider;

  public DepositWebActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.reportsProvider = reportsProvider;
  }

  /**
   * create returns a new injector on every call, built exactly as the constructor builds it, with
   * no caching.
   */
  public static MembersInjector<DepositWebActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    return new DepositWebActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, reportsProvider);
  }

  @Override
  public void injectMembers(DepositWebActivity instance) {
    // Fields declared on BaseTorlerelActivity are set first through its injector's static helpers.
    // The one field DepositWebActivity adds is set after them.
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  /**
   * injectReports assigns the field directly, so reports must be visible from this package; it can
   * be called alone to set only that field without reading any provider.
   */
  public static void injectReports(DepositWebActivity instance, Reports reports) {
    instance.reports = reports;
  }
}
