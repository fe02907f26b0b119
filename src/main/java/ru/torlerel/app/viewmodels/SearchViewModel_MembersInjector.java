/*
 * Sets the TorlerelApi on a SearchViewModel by resolving _apiProvider at injection time and
 * passing it to BaseApiViewModel_MembersInjector.inject_api. No other field is touched, and the
 * call requires SearchViewModel to be a BaseApiViewModel.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SearchViewModel_MembersInjector implements MembersInjector<SearchViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public SearchViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<SearchViewModel> create(Provider<TorlerelApi> _apiProvider) {
    return new SearchViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(SearchViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
