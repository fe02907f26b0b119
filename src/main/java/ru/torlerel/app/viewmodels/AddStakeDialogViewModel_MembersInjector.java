/*
 * Wires an AddStakeDialogViewModel with a TorlerelAccountManager. create and the constructor store
 * the provider without calling it, and injectMembers resolves it at injection time before passing
 * the value to the static setter.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

/**
 * Sets only torlerelAccountManager; nothing else on AddStakeDialogViewModel is filled here.
 */
public final class AddStakeDialogViewModel_MembersInjector implements MembersInjector<AddStakeDialogViewModel> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public AddStakeDialogViewModel_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<AddStakeDialogViewModel> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new AddStakeDialogViewModel_MembersInjector(torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(AddStakeDialogViewModel instance) {
    // If get() throws, nothing is assigned and the exception reaches the caller of injectMembers.
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static void injectTorlerelAccountManager(AddStakeDialogViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    // Plain field assignment; calling it again replaces the earlier manager.
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
