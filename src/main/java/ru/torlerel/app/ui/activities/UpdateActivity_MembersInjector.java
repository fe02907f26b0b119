/*
 * Puts an UpdateManager into the updateManager field of an UpdateActivity, asking the provider for
 * a value on each injectMembers call.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

public final class UpdateActivity_MembersInjector implements MembersInjector<UpdateActivity> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateActivity_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<UpdateActivity> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new UpdateActivity_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateActivity instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  public static void injectUpdateManager(UpdateActivity instance, UpdateManager updateManager) {
    // The field is written directly, so updateManager must be non-private and visible from this
    // package.
    instance.updateManager = updateManager;
  }
}
