/*
 * Sets a RulesActivity's dependencies from five providers. injectMembers fills the four
 * BaseTorlerelActivity fields (account manager, basket, auth helper, api) through that class's
 * static setters, then sets remoteConfig, the one field RulesActivity adds, through the setter
 * here. Each provider is read exactly once per call, so no binding feeds two fields.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;

public final class RulesActivity_MembersInjector implements MembersInjector<RulesActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  /**
   * Stores the providers only and resolves nothing until injectMembers, so one injector can be
   * reused for many RulesActivity objects, each getting whatever the bindings return at that time.
   */
  public RulesActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<RulesActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<TorlerelRemoteConfig> remoteConfigProvider) {
    return new RulesActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, remoteConfigProvider);
  }

  @Override
  public void injectMembers(RulesActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  /**
   * Writes remoteConfig directly; the setter itself does no null check, so whatever value it
   * receives is stored as is.
   */
  public static void injectRemoteConfig(RulesActivity instance, TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
