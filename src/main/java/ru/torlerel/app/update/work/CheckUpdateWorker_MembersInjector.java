/*
 * Supplies a CheckUpdateWorker with its UpdateManager. The constructor only keeps the provider,
 * and each injectMembers call asks it for a value and assigns it through injectUpdateManager.
 */
package ru.torlerel.app.update.work;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class CheckUpdateWorker_MembersInjector implements MembersInjector<CheckUpdateWorker> {
  private final Provider<UpdateManager> updateManagerProvider;

  public CheckUpdateWorker_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<CheckUpdateWorker> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new CheckUpdateWorker_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(CheckUpdateWorker instance) {
    // get() runs on every call, so whether workers share one UpdateManager depends on how the
    // provider is bound.
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(CheckUpdateWorker instance,
      UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
