/*
 * Sets HistoryAdapter's remoteConfig field from a Dagger provider. Each injectMembers call takes a
 * fresh value from the provider, and injectRemoteConfig assigns a given value directly to the
 * field, so the field must be visible within the package.
 */
package ru.torlerel.app.ui.adapters;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class HistoryAdapter_MembersInjector implements MembersInjector<HistoryAdapter> {
  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  public HistoryAdapter_MembersInjector(Provider<TorlerelRemoteConfig> remoteConfigProvider) {  
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<HistoryAdapter> create(Provider<TorlerelRemoteConfig> remoteConfigProvider) {  
      return new HistoryAdapter_MembersInjector(remoteConfigProvider);
  }

  @Override
  public void injectMembers(HistoryAdapter instance) {  
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(HistoryAdapter instance, TorlerelRemoteConfig remoteConfig) {  
    instance.remoteConfig = remoteConfig;
  }
}
