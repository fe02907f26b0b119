/*
 * Dagger MembersInjector for EmailActionsFragment that sets two fields. The inherited API field
 * goes through BaseTorlerelFragment's static setter, and the account manager goes through this
 * class's own setter. Each injectMembers call reads both Providers anew.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class EmailActionsFragment_MembersInjector implements MembersInjector<EmailActionsFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public EmailActionsFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  public static MembersInjector<EmailActionsFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new EmailActionsFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(EmailActionsFragment instance) {
    // mApi goes through BaseTorlerelFragment's setter, before the fragment's own field is set.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
  }

  // This setter is public and static, so the account manager can be set without running the whole
  // injector. The value is written as given, including null.
  public static void injectTorlerelAccountManager(EmailActionsFragment instance,
      TorlerelAccountManager torlerelAccountManager) {
    instance.torlerelAccountManager = torlerelAccountManager;
  }
}
