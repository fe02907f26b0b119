/*
 * Sets the api field of the nested SettingsActivity.prefFragment from one TorlerelApi provider,
 * calling get() each time injectMembers runs. There is no base injector step, so that single
 * assignment is all the injection does.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

public final class SettingsActivity_prefFragment_MembersInjector implements MembersInjector<SettingsActivity.prefFragment> {
  private final Provider<TorlerelApi> apiProvider;

  public SettingsActivity_prefFragment_MembersInjector(Provider<TorlerelApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SettingsActivity.prefFragment> create(
      Provider<TorlerelApi> apiProvider) {
    return new SettingsActivity_prefFragment_MembersInjector(apiProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.prefFragment instance) {
    injectApi(instance, apiProvider.get());
  }

  public static void injectApi(SettingsActivity.prefFragment instance, TorlerelApi api) {
    instance.api = api;
  }
}
