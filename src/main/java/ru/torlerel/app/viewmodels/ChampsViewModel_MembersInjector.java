/*
 * Gives a ChampsViewModel its TorlerelApi. The provider is held until injectMembers, which
 * resolves it and assigns it through the shared inject_api setter, so ChampsViewModel must be a
 * BaseApiViewModel.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ChampsViewModel_MembersInjector implements MembersInjector<ChampsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public ChampsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<ChampsViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new ChampsViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(ChampsViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
