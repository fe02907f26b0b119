/*
 * Dagger MembersInjector for BaseTorlerelFragment that sets its single API field from a Provider.
 * Every injector shown here that fills mApi does so through the static injectMApi, including the
 * injectors of subclasses, so the inherited field is written in one place.
 */
package ru.torlerel.app.ui.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class BaseTorlerelFragment_MembersInjector implements MembersInjector<BaseTorlerelFragment> {
  private final Provider<TorlerelApi> mApiProvider;

  public BaseTorlerelFragment_MembersInjector(Provider<TorlerelApi> mApiProvider) {
    this.mApiProvider = mApiProvider;
  }

  public static MembersInjector<BaseTorlerelFragment> create(Provider<TorlerelApi> mApiProvider) {
    return new BaseTorlerelFragment_MembersInjector(mApiProvider);
  }

  @Override
  public void injectMembers(BaseTorlerelFragment instance) {
    injectMApi(instance, mApiProvider.get());
  }

  public static void injectMApi(BaseTorlerelFragment instance, TorlerelApi mApi) {
    // mApi is package-private, so this setter must stay in ru.torlerel.app.ui.fragments.
    instance.mApi = mApi;
  }
}
