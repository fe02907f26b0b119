/*
 * Dagger members injector that fills FreebetDialog's torlerelAccountManager field. injectMembers
 * calls the provider's get once per injection and hands the value to the static setter, which
 * assigns the field directly. Because that setter is static, it can also be called on its own
 * without building an injector through create.
 */
package ru.torlerel.app.ui.dialogs;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class FreebetDialog_MembersInjector implements MembersInjector<FreebetDialog> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public FreebetDialog_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  @Override
  public void injectMembers(FreebetDialog instance) {
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  public static MembersInjector<FreebetDialog> create(Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new FreebetDialog_MembersInjector(torlerelAccountManagerProvider);
  }

  public static void injectTorlerelAccountManager(FreebetDialog instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
