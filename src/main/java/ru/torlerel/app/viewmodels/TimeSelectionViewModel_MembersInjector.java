/*
 * Sets the API on a generic TimeSelectionViewModel by fetching it from the provider and passing it
 * to the base-class injector's static setter.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class TimeSelectionViewModel_MembersInjector<T> implements MembersInjector<TimeSelectionViewModel<T>> {
  private final Provider<TorlerelApi> _apiProvider;

  public TimeSelectionViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  /**
   * The method's own type parameter lets callers get an injector typed for any T without an
   * unchecked cast.
   */
  public static <T> MembersInjector<TimeSelectionViewModel<T>> create(
      Provider<TorlerelApi> _apiProvider) {
    return new TimeSelectionViewModel_MembersInjector<T>(_apiProvider);
  }

  @Override
  public void injectMembers(TimeSelectionViewModel<T> instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
