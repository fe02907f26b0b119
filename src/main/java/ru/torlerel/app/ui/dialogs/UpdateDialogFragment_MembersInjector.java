/*
 * Dagger MembersInjector that sets the updateManager field of an UpdateDialogFragment. It reads
 * the Provider on every injectMembers call and writes the value through a public static setter
 * that can also be called on its own.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.update.UpdateManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdateDialogFragment_MembersInjector implements MembersInjector<UpdateDialogFragment> {
  private final Provider<UpdateManager> updateManagerProvider;

  public UpdateDialogFragment_MembersInjector(Provider<UpdateManager> updateManagerProvider) {
    this.updateManagerProvider = updateManagerProvider;
  }

  public static MembersInjector<UpdateDialogFragment> create(
      Provider<UpdateManager> updateManagerProvider) {
    return new UpdateDialogFragment_MembersInjector(updateManagerProvider);
  }

  @Override
  public void injectMembers(UpdateDialogFragment instance) {
    injectUpdateManager(instance, updateManagerProvider.get());
  }

  // The value is written exactly as given, so passing null leaves the dialog with a null update
  // manager.
  public static void injectUpdateManager(UpdateDialogFragment instance,
      UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }
}
