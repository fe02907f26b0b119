/*
 * Sets the dependencies of an InfoActivity from four providers. The account, basket and auth
 * fields of BaseTorlerelActivity go through that class's injector, and the TorlerelApi provider
 * feeds two fields: the base api field and InfoActivity's own mApi. injectMembers sets the base
 * fields first and mApi last, calling get() once per field.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class InfoActivity_MembersInjector implements MembersInjector<InfoActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  /**
   * The constructor only stores the providers, and none is called until injectMembers runs.
   */
  public InfoActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<InfoActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider) {
    // create builds a new injector with the given providers on each call and does no caching.
    return new InfoActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(InfoActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // apiProvider is asked a second time, for mApi. Whether mApi is the same TorlerelApi object as
    // the base field depends on how that binding is scoped.
    injectMApi(instance, apiProvider.get());
  }

  /**
   * Assigns mApi directly with no null check, so a caller can set mApi alone without going through
   * any provider.
   */
  public static void injectMApi(InfoActivity instance, TorlerelApi mApi) {
    instance.mApi = mApi;
  }
}
