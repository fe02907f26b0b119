/*
 * Fills the injected fields of a PromoListFragment: the API object is handed to the base
 * fragment's injector and the remote config is written straight into the fragment. Each
 * injectMembers call asks both providers for a value, so whether fragments share one instance
 * depends on the providers given to create.
 */
package ru.torlerel.app.ui.fragments.promo;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class PromoListFragment_MembersInjector implements MembersInjector<PromoListFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  private final Provider<TorlerelRemoteConfig> configProvider;

  public PromoListFragment_MembersInjector(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    this.mApiProvider = mApiProvider;
    this.configProvider = configProvider;
  }

  public static MembersInjector<PromoListFragment> create(Provider<TorlerelApi> mApiProvider,
      Provider<TorlerelRemoteConfig> configProvider) {
    return new PromoListFragment_MembersInjector(mApiProvider, configProvider);
  }

  @Override
  public void injectMembers(PromoListFragment instance) {
    // The API field is set through the base class injector first, then the fragment's own config
    // field.
    BaseTorlerelFragment_MembersInjector.injectMApi(instance, mApiProvider.get());
    injectConfig(instance, configProvider.get());
  }

  public static void injectConfig(PromoListFragment instance,
      TorlerelRemoteConfig config) {
    // A direct field write from another class, so config must stay non-private in this package.
    instance.config = config;
  }
}
