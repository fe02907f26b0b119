/*
 * Dagger members injector for EmailPreference: injectMembers takes a TorlerelAccountManager from
 * the provider and writes it into the instance's accountManager field, which therefore cannot be
 * private.
 */
package ru.torlerel.app.ui.preference;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.controllers.account.TorlerelAccountManager;

public final class EmailPreference_MembersInjector implements MembersInjector<EmailPreference> {
  private final Provider<TorlerelAccountManager> accountManagerProvider;

  public EmailPreference_MembersInjector(Provider<TorlerelAccountManager> accountManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<EmailPreference> create(
      Provider<TorlerelAccountManager> accountManagerProvider) {
    return new EmailPreference_MembersInjector(accountManagerProvider);
  }

  @Override
  public void injectMembers(EmailPreference instance) {
    // The provider is queried on every injection, so whether instances share one manager depends
    // on how that provider is scoped.
    injectAccountManager(instance, accountManagerProvider.get());
  }

  public static void injectAccountManager(
      EmailPreference instance, TorlerelAccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
