/*
 * Dagger members injector for ResultDialogFragment that writes a TorlerelApi taken from its
 * provider into the fragment's api field. create wraps the provider in an injector, and the static
 * injectApi performs the assignment with or without one.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class ResultDialogFragment_MembersInjector implements MembersInjector<ResultDialogFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public ResultDialogFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(ResultDialogFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static MembersInjector<ResultDialogFragment> create(Provider<TorlerelApi> apiProvider) {
    return new ResultDialogFragment_MembersInjector(apiProvider);
  }

  public static void injectApi(ResultDialogFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
