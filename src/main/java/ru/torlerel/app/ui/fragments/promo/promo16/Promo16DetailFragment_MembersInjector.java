/*
 * Injects a Promo16DetailFragment's dependencies in two steps: the API object is set through the
 * base fragment injector, and the remote config through injectConfig. Both values are pulled from
 * their providers at the moment injectMembers runs, not when the injector is built.
 */
package ru.torlerel.app.ui.fragments.promo.promo16;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class Promo16DetailFragment_MembersInjector implements MembersInjector<Promo16DetailFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public Promo16DetailFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<Promo16DetailFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new Promo16DetailFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(Promo16DetailFragment instance) {
    // Each injection calls get on both providers, so a scoped provider yields the same object to
    // every fragment.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(Promo16DetailFragment instance,
      TorlerelRemoteConfig config) {
    // Assigns the package-visible config field directly; there is no setter involved.
    instance.config = config;
  }
}
