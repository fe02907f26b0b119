/*
 * Fills a LiveHeaderFragment's inherited fields from two providers; the providers are stored at
 * construction and queried only when injectMembers is called.
 */
package ru.torlerel.app.ui.fragments.line;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Sets LiveHeaderFragment's fields through the BaseTorlerelFragment and BaseAddStakeFragment
 * injectors, because both fields are declared in those superclasses, not here.
 */
public final class LiveHeaderFragment_MembersInjector implements MembersInjector<LiveHeaderFragment> {
  /**
   * Source of the api value that is handed to BaseTorlerelFragment's static setter.
   */
  private final Provider<TorlerelApi> mApiProvider;

  /**
   * Source of the account manager that is handed to BaseAddStakeFragment's static setter.
   */
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LiveHeaderFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  /**
   * Static factory; apart from the return type it matches the constructor.
   */
  public static MembersInjector<LiveHeaderFragment> create(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LiveHeaderFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LiveHeaderFragment instance) {
    // A fresh get() is made on each call, so reinjecting the same fragment overwrites both fields
    // with whatever the providers return then.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
        instance, torlerelAccountManagerProvider.get());
  }
}
