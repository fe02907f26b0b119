/*
 * Injects the API into a FriendBonusViewModel. injectMembers pulls a value from the provider each
 * time it runs and routes it through inject_api, which assigns the view model's _api field
 * directly.
 */
package ru.torlerel.app.viewmodels.referrals;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class FriendBonusViewModel_MembersInjector implements MembersInjector<FriendBonusViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public FriendBonusViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<FriendBonusViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new FriendBonusViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(FriendBonusViewModel instance) {
    inject_api(instance, _apiProvider.get());
  }

  /**
   * Static, so the field can be set from a ready value without a provider or an injector instance.
   */
  public static void inject_api(FriendBonusViewModel instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
