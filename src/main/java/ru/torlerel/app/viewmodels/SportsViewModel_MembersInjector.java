/*
 * Injects the API into a SportsViewModel that already exists. It takes the value from the stored
 * provider and passes it to the base-class injector's static setter, so one shared routine sets
 * the field.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SportsViewModel_MembersInjector implements MembersInjector<SportsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public SportsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<SportsViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new SportsViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(SportsViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
