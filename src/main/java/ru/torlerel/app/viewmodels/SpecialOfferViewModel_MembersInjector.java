package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * _api comes through the base injector, while torlerelAccountManager is declared on
 * SpecialOfferViewModel and set by its own setter.
 */
public final class SpecialOfferViewModel_MembersInjector implements MembersInjector<SpecialOfferViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public SpecialOfferViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<SpecialOfferViewModel> create(
      Provider<TorlerelApi> _apiProvider, Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new SpecialOfferViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(SpecialOfferViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    // Runs after _api; if this get() throws, _api is set but torlerelAccountManager stays null.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static void injectTorlerelAccountManager(SpecialOfferViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
