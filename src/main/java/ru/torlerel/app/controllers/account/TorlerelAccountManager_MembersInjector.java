package ru.torlerel.app.controllers.account;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * Sets the remoteConfig field on an TorlerelAccountManager that has already been built. The field is
 * assigned directly, so it must stay visible outside its class and must not be private.
 */
public final class TorlerelAccountManager_MembersInjector implements MembersInjector<TorlerelAccountManager> {
  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  public TorlerelAccountManager_MembersInjector(Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<TorlerelAccountManager> create(
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new TorlerelAccountManager_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(TorlerelAccountManager instance) {
    // Each injection asks the provider again instead of reusing an earlier value.
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(TorlerelAccountManager instance,
      TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
