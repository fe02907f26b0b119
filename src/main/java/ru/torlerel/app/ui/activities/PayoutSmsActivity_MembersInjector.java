/*
 * Sets the helper and api fields of PayoutSmsActivity from two providers, with one get() per field
 * on every injectMembers call. There are no base-class fields to fill, so both setters are this
 * class's own static methods. Each setter only assigns its own field, so the order, helper then
 * api, creates no dependence between them.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.helpers.askHelper.AuthHelper;

public final class PayoutSmsActivity_MembersInjector implements MembersInjector<PayoutSmsActivity> {
  private final Provider<AuthHelper> helperProvider;

  private final Provider<TorlerelApi> apiProvider;

  public PayoutSmsActivity_MembersInjector(Provider<AuthHelper> helperProvider,
      Provider<TorlerelApi> apiProvider) {
    this.helperProvider = helperProvider;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<PayoutSmsActivity> create(Provider<AuthHelper> helperProvider,
      Provider<TorlerelApi> apiProvider) {
    return new PayoutSmsActivity_MembersInjector(helperProvider, apiProvider);
  }

  @Override
  public void injectMembers(PayoutSmsActivity instance) {
    injectHelper(instance, helperProvider.get());
    injectApi(instance, apiProvider.get());
  }

  public static void injectHelper(PayoutSmsActivity instance, AuthHelper helper) {
    instance.helper = helper;
  }

  public static void injectApi(PayoutSmsActivity instance, TorlerelApi api) {
    instance.api = api;
  }
}
