/*
 * Dagger members injector for ConfirmExitActivity. It keeps one provider for each of the base
 * activity's four injected fields, supplied through the constructor or create. On each
 * injectMembers call it takes one value from each provider and passes it to
 * BaseTorlerelActivity_MembersInjector's static setters.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

/**
 * ConfirmExitActivity adds no injected fields, so this fills only those inherited from
 * BaseTorlerelActivity.
 */
public final class ConfirmExitActivity_MembersInjector implements MembersInjector<ConfirmExitActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;
  private final Provider<BasketManager> basketManagerProvider;
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<TorlerelApi> apiProvider;

  public ConfirmExitActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider, Provider<TorlerelApi> apiProvider) {  
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Static factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<ConfirmExitActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider, Provider<TorlerelApi> apiProvider) {
    return new ConfirmExitActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(ConfirmExitActivity instance) {  
    // Uses BaseTorlerelActivity's setters; a field added to the base class must also be set here.
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    // Each get() may build a new value or return a shared one, depending on how the binding is
    // scoped.
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
  }
}
