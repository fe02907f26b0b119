/*
 * Dagger members injector that fills the application's mUpdateManager field. injectMembers asks
 * the provider for an UpdateManager on each call and hands it to the static setter, which can also
 * be called directly with an existing instance.
 */
package ru.torlerel.app;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

/**
 * A {@link MembersInjector} for {@link TorlerelApplication}
 *
 */
public final class TorlerelApplication_MembersInjector implements MembersInjector<TorlerelApplication> {
  /**
   * The provider is kept rather than resolved at construction, so the value is obtained only when
   * injection runs.
   */
  private final Provider<UpdateManager> mUpdateManagerProvider;

  public TorlerelApplication_MembersInjector(Provider<UpdateManager> mUpdateManagerProvider) {
    this.mUpdateManagerProvider = mUpdateManagerProvider;
  }

  public static MembersInjector<TorlerelApplication> create(Provider<UpdateManager> mUpdateManagerProvider) {
    return new TorlerelApplication_MembersInjector(mUpdateManagerProvider);
  }

  @Override
  public void injectMembers(TorlerelApplication instance) {
    injectMUpdateManager(instance, mUpdateManagerProvider.get());
  }

  public static void injectMUpdateManager(TorlerelApplication instance, UpdateManager mUpdateManager) {
    instance.mUpdateManager = mUpdateManager;
  }
}
