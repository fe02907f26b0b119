/*
 * Fills the four dependencies of BaseAddStakeViewModel: the _api field from BaseApiViewModel, the
 * account manager, the basket manager and reports. injectMembers resolves each provider in turn
 * and passes the value to a static setter. The _api setter lives in
 * BaseApiViewModel_MembersInjector, and that call only compiles because BaseAddStakeViewModel is a
 * BaseApiViewModel. The basket, line slice, live header and slice injectors call these static
 * setters directly rather than creating this class.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.utils.reports.Reports;

public final class BaseAddStakeViewModel_MembersInjector<T> implements MembersInjector<BaseAddStakeViewModel<T>> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<Reports> reportsProvider;

  public BaseAddStakeViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  /**
   * T is inferred from the target type at the call site, so each call yields an injector for one
   * BaseAddStakeViewModel parameterization.
   */
  public static <T> MembersInjector<BaseAddStakeViewModel<T>> create(Provider<TorlerelApi> _apiProvider,
       Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
       Provider<BasketManager> basketManagerProvider, Provider<Reports> reportsProvider) {
    return new BaseAddStakeViewModel_MembersInjector<T>(_apiProvider, torlerelAccountManagerProvider, basketManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(BaseAddStakeViewModel<T> instance) {
    // Base-class field first: if a later get() throws, _api stays set while the remaining fields
    // keep their prior values.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectBasketManager(instance, basketManagerProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  public static <T> void injectTorlerelAccountManager(BaseAddStakeViewModel<T> instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static <T> void injectBasketManager(BaseAddStakeViewModel<T> instance,
      BasketManager basketManager) {
    instance.basketManager = basketManager;
  }

  public static <T> void injectReports(BaseAddStakeViewModel<T> instance, Reports reports) {
    instance.reports = reports;
  }

  public static <T> void injectFavoriteHelper(BaseAddStakeViewModel<T> instance,
      FavoriteHelper favoriteHelper) {
    instance.favoriteHelper = favoriteHelper;
  }
}
