/*
 * Sets the dependencies of a MainActivity from six providers kept since construction.
 * injectMembers fills the four BaseTorlerelActivity fields through that class's static setters,
 * then sets MainActivity's own mBasketManager, updateManager and remoteConfig through the three
 * static setters here. The basket provider is read twice, once for the base field and once for
 * mBasketManager, so the two fields hold one object only if that binding is scoped to return the
 * same instance.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.update.UpdateManager;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<UpdateManager> updateManagerProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * Only stores the providers, and no get() happens here, so a binding whose get() fails does so
   * only when injectMembers runs.
   */
  public MainActivity_MembersInjector(Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.updateManagerProvider = updateManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<UpdateManager> updateManagerProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new MainActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, updateManagerProvider, remoteConfigProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // This is a second get() on basketManagerProvider; with an unscoped binding, mBasketManager
    // and the base basket field would be two different BasketManager objects.
    injectMBasketManager(instance, basketManagerProvider.get());
    injectUpdateManager(instance, updateManagerProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Each of these static setters assigns one field directly, so that field must be reachable from
   * this package; each can be called alone to set one field without touching the others.
   */
  public static void injectMBasketManager(MainActivity instance, BasketManager mBasketManager) {
    instance.mBasketManager = mBasketManager;
  }

  public static void injectUpdateManager(MainActivity instance, UpdateManager updateManager) {
    instance.updateManager = updateManager;
  }

  public static void injectRemoteConfig(MainActivity instance, TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
