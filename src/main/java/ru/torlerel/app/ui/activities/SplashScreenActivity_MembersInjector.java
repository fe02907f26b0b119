/*
 * Hands a SplashScreenActivity its TorlerelRemoteConfig. The provider is stored at construction
 * and read once on each injectMembers call, and the value it returns goes to the remoteConfig
 * field through the static setter.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

/**
 * SplashScreenActivity receives only remoteConfig. Unlike the BaseTorlerelActivity screens, no base
 * class fields are injected.
 */
public final class SplashScreenActivity_MembersInjector implements MembersInjector<SplashScreenActivity> {
  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  public SplashScreenActivity_MembersInjector(Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<SplashScreenActivity> create(
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new SplashScreenActivity_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(SplashScreenActivity instance) {
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * The static setter can also be called alone; because it assigns directly, remoteConfig must be
   * visible from this package.
   */
  public static void injectRemoteConfig(SplashScreenActivity instance,
      TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
