/*
 * Dagger MembersInjector for DepositMethodFragment that sets its api field. Each injectMembers
 * call reads a new value from the Provider and writes it through the public static injectApi,
 * which can also be called directly.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DepositMethodFragment_MembersInjector implements MembersInjector<DepositMethodFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public DepositMethodFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<DepositMethodFragment> create(Provider<TorlerelApi> apiProvider) {
    return new DepositMethodFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(DepositMethodFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(DepositMethodFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
