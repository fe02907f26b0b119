/*
 * Wires a BasketViewModel by reusing the static setters of the base injectors instead of declaring
 * its own. _api goes through BaseApiViewModel_MembersInjector, and the account manager, basket
 * manager and reports go through BaseAddStakeViewModel_MembersInjector. Those calls only
 * type-check because BasketViewModel is a BaseAddStakeViewModel. The constructor keeps the four
 * providers unresolved until injectMembers runs.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.utils.reports.Reports;

public final class BasketViewModel_MembersInjector implements MembersInjector<BasketViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public BasketViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<BasketViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    // Gives the same result as the public constructor; no provider is called here.
    return new BasketViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(BasketViewModel instance) {
    // Order matches the base injector: _api, then account manager, basket manager and reports. A
    // throwing get() leaves the later fields unset.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
  }
}
