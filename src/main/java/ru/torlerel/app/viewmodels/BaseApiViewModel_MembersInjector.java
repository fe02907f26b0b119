/*
 * Sets the _api field of any BaseApiViewModel from a provider. The static inject_api is also the
 * shared setter that the other view-model injectors in this package call for that field.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class BaseApiViewModel_MembersInjector<T> implements MembersInjector<BaseApiViewModel<T>> {
  private final Provider<TorlerelApi> _apiProvider;

  public BaseApiViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static <T> MembersInjector<BaseApiViewModel<T>> create(Provider<TorlerelApi> _apiProvider) {
    return new BaseApiViewModel_MembersInjector<T>(_apiProvider);
  }

  @Override
  public void injectMembers(BaseApiViewModel<T> instance) {
    inject_api(instance, _apiProvider.get());
  }

  /**
   * Generic in T, so subclass injectors can pass their own instances whatever their type argument.
   */
  public static <T> void inject_api(BaseApiViewModel<T> instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
