/*
 * Dagger members injector that sets AskAuthActivity's authHelper and api fields. It takes one
 * value from each provider on every injectMembers call and assigns it through a static setter. The
 * setters write the package-visible fields directly and can be called without an injector
 * instance.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class AskAuthActivity_MembersInjector implements MembersInjector<AskAuthActivity> {
  private final Provider<AuthHelper> authHelperProvider;
  private final Provider<TorlerelApi> apiProvider;

  public AskAuthActivity_MembersInjector(
      Provider<AuthHelper> authHelperProvider, Provider<TorlerelApi> apiProvider) {  
    this.authHelperProvider = authHelperProvider;
    this.apiProvider = apiProvider;
  }

  /**
   * Static factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<AskAuthActivity> create(
      Provider<AuthHelper> authHelperProvider, Provider<TorlerelApi> apiProvider) {
    return new AskAuthActivity_MembersInjector(authHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(AskAuthActivity instance) {  
    injectAuthHelper(instance, authHelperProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectAuthHelper(AskAuthActivity instance, AuthHelper authHelper) {  
    instance.authHelper = authHelper;
  }

  public static void injectApi(AskAuthActivity instance, TorlerelApi api) {  
    instance.api = api;
  }
}
