/*
 * Supplies the API to an existing TransactionsHistoryViewModel. Each call to injectMembers takes a
 * value from the stored provider and passes it to the base-class injector's static setter, which
 * does the actual assignment.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class TransactionsHistoryViewModel_MembersInjector implements MembersInjector<TransactionsHistoryViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  public TransactionsHistoryViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider) {
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<TransactionsHistoryViewModel> create(
      Provider<TorlerelApi> _apiProvider) {
    return new TransactionsHistoryViewModel_MembersInjector(_apiProvider);
  }

  @Override
  public void injectMembers(TransactionsHistoryViewModel instance) {
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
  }
}
