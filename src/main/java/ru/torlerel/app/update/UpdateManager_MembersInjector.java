/*
 * Fills the config field of an UpdateManager. injectMembers pulls one TorlerelRemoteConfig from
 * configProvider and hands it to the static injectConfig, which callers can also use directly with
 * a ready value.
 */
package ru.torlerel.app.update;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class UpdateManager_MembersInjector implements MembersInjector<UpdateManager> {
  private final Provider<TorlerelRemoteConfig> configProvider;

  public UpdateManager_MembersInjector(Provider<TorlerelRemoteConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<UpdateManager> create(
      Provider<TorlerelRemoteConfig> configProvider) {
    return new UpdateManager_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(UpdateManager instance) {
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(UpdateManager instance, TorlerelRemoteConfig config) {
    // Direct field write, so config must not be private on UpdateManager; a null argument is
    // stored as is.
    instance.config = config;
  }
}
