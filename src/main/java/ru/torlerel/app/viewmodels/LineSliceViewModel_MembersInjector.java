/*
 * Wires a LineSliceViewModel with the four dependencies of the add-stake base class, declaring no
 * setters of its own. injectMembers resolves each provider and hands the values to the static
 * setters of BaseApiViewModel_MembersInjector and BaseAddStakeViewModel_MembersInjector. This
 * compiles only because LineSliceViewModel is a BaseAddStakeViewModel. The providers stay
 * unresolved until injectMembers runs, and each call asks them again.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.utils.reports.Reports;

public final class LineSliceViewModel_MembersInjector implements MembersInjector<LineSliceViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public LineSliceViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<LineSliceViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    // Static factory with the same result as the constructor.
    return new LineSliceViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(LineSliceViewModel instance) {
    // Same order as the base injector; a failing get() midway leaves _api set and the later fields
    // untouched.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseAddStakeViewModel_MembersInjector.injectReports(instance, reportsProvider.get());
  }
}
