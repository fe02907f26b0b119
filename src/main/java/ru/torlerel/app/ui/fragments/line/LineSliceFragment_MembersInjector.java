/*
 * Supplies LineSliceFragment with an api and an account manager, pulled from Dagger providers each
 * time injectMembers runs.
 */
package ru.torlerel.app.ui.fragments.line;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;

/**
 * Sets LineSliceFragment's fields. The api belongs to BaseTorlerelFragment and the account manager to
 * BaseAddStakeFragment, so each is set through that class's own injector.
 */
public final class LineSliceFragment_MembersInjector implements MembersInjector<LineSliceFragment> {
  /**
   * Kept as providers rather than resolved values, so nothing is fetched until a fragment is
   * injected.
   */
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  public LineSliceFragment_MembersInjector(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    this.mApiProvider = mApiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
  }

  /**
   * Static factory that returns the interface type; it does the same as calling the public
   * constructor.
   */
  public static MembersInjector<LineSliceFragment> create(
      Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider) {
    return new LineSliceFragment_MembersInjector(mApiProvider, torlerelAccountManagerProvider);
  }

  @Override
  public void injectMembers(LineSliceFragment instance) {
    // Each provider's get() is called once per fragment, the api first and the account manager
    // second.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(
        instance, torlerelAccountManagerProvider.get());
  }
}
