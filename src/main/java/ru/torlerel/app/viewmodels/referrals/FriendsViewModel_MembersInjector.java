/*
 * Injects the API into a FriendsViewModel. Each injectMembers call fetches a value from the stored
 * provider and hands it to inject_api, which writes the instance's _api field directly.
 */
package ru.torlerel.app.viewmodels.referrals;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class FriendsViewModel_MembersInjector implements MembersInjector<FriendsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public FriendsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<FriendsViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new FriendsViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(FriendsViewModel instance) {
    inject_api(instance, _apiProvider.get());
  }

  /**
   * Static, so the field can be assigned from a ready value without any provider or injector
   * instance.
   */
  public static void inject_api(FriendsViewModel instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
