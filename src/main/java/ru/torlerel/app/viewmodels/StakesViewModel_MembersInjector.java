/*
 * Fills four dependencies of an already constructed StakesViewModel: the API, an account manager,
 * a basket manager and reports. Each comes from its own provider held in a field. injectMembers
 * does not assign fields here; it passes each value to a static setter of a base-class injector.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.utils.reports.Reports;

public final class StakesViewModel_MembersInjector implements MembersInjector<StakesViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public StakesViewModel_MembersInjector(
      Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider,
      Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  /**
   * Static factory that mirrors the constructor, so its argument order must match the
   * constructor's.
   */
  public static MembersInjector<StakesViewModel> create(
      Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider,
      Provider<Reports> reportsProvider) {
    return new StakesViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(StakesViewModel instance) {
    // The fields are set in a fixed order, with the API first. If a provider's get throws, the
    // fields after it stay unset. Every call asks each provider again, so whether instances are
    // shared depends on how each provider is scoped.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
  }
}
