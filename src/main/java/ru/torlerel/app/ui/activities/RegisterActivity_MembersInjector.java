/*
 * Sets a RegisterActivity's dependencies from five providers. injectMembers fills the four
 * BaseTorlerelActivity fields through that class's static setters, then sets mAuthHelper and
 * reports here. The AuthHelper provider is read twice, once for the base auth field and once for
 * mAuthHelper, so the two are one object only when that binding returns a shared instance.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

public final class RegisterActivity_MembersInjector implements MembersInjector<RegisterActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<BasketManager> basketManagerProvider;

  private final Provider<AuthHelper> authHelperProvider;

  private final Provider<TorlerelApi> apiProvider;

  private final Provider<Reports> reportsProvider;

  /**
   * Only stores the providers; the first get() on any of them happens in injectMembers, so a
   * failing binding shows up there and not here.
   */
  public RegisterActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.basketManagerProvider = basketManagerProvider;
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<RegisterActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
      Provider<BasketManager> basketManagerProvider, Provider<AuthHelper> authHelperProvider,
      Provider<TorlerelApi> apiProvider, Provider<Reports> reportsProvider) {
    return new RegisterActivity_MembersInjector(torlerelAccountManagerProvider, basketManagerProvider, authHelperProvider, apiProvider, reportsProvider);
  }

  @Override
  public void injectMembers(RegisterActivity instance) {
    BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
    BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
    BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
    // This get() is separate from the one above. Injecting the same instance a second time
    // replaces every field with whatever the providers return at that moment.
    injectMAuthHelper(instance, authHelperProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  public static void injectMAuthHelper(RegisterActivity instance, AuthHelper mAuthHelper) {
    instance.mAuthHelper = mAuthHelper;
  }

  /**
   * Both static setters assign directly and can be used alone to set one field, for instance after
   * the base fields are already in place.
   */
  public static void injectReports(RegisterActivity instance, Reports reports) {
    instance.reports = reports;
  }
}
