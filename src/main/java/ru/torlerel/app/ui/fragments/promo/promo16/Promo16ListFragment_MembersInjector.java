/*
 * Supplies a Promo16ListFragment with its API object and remote config. create and the constructor
 * only store the two providers, and injectMembers later resolves each one and writes the results
 * into the fragment, the API object via the shared base fragment injector.
 */
package ru.torlerel.app.ui.fragments.promo.promo16;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class Promo16ListFragment_MembersInjector implements MembersInjector<Promo16ListFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public Promo16ListFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<Promo16ListFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new Promo16ListFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(Promo16ListFragment instance) {
    // Base class fields are filled before the subclass's own config field, in the same order as
    // the other fragment injectors.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(Promo16ListFragment instance,
      TorlerelRemoteConfig config) {
    // Plain field assignment, so config needs package or wider visibility in the fragment.
    instance.config = config;
  }
}
