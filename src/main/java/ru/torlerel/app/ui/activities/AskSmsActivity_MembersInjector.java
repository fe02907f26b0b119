/*
 * Dagger members injector for AskSmsActivity that fills four fields: torlerelAccountManager,
 * reports, api and authHelper. The constructor or create stores one provider per field.
 * injectMembers then asks each provider for a value and hands it to the matching static setter, in
 * the order account manager, reports, api, auth helper. The setters assign package-visible fields
 * directly, so this class must stay in the activity's package.
 */
package ru.torlerel.app.ui.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.utils.reports.Reports;

public final class AskSmsActivity_MembersInjector implements MembersInjector<AskSmsActivity> {
  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;
  private final Provider<Reports> reportsProvider;
  private final Provider<TorlerelApi> apiProvider;
  private final Provider<AuthHelper> authHelperProvider;

  public AskSmsActivity_MembersInjector(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider, Provider<TorlerelApi> apiProvider, Provider<AuthHelper> authHelperProvider) {  
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
    this.apiProvider = apiProvider;
    this.authHelperProvider = authHelperProvider;
  }

  /**
   * Static factory equivalent to the constructor, typed as the MembersInjector interface.
   */
  public static MembersInjector<AskSmsActivity> create(
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider, Provider<TorlerelApi> apiProvider, Provider<AuthHelper> authHelperProvider) {
    return new AskSmsActivity_MembersInjector(torlerelAccountManagerProvider, reportsProvider, apiProvider, authHelperProvider);
  }

  @Override
  public void injectMembers(AskSmsActivity instance) {  
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
    injectApi(instance, apiProvider.get());
    injectAuthHelper(instance, authHelperProvider.get());
  }

  /**
   * Public and static, so the field can also be set without building an injector.
   */
  public static void injectTorlerelAccountManager(AskSmsActivity instance, TorlerelAccountManager torlerelAccountManager) {  
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectReports(AskSmsActivity instance, Reports reports) {  
    instance.reports = reports;
  }

  public static void injectApi(AskSmsActivity instance, TorlerelApi api) {  
    instance.api = api;
  }

  public static void injectAuthHelper(AskSmsActivity instance, AuthHelper authHelper) {  
    instance.authHelper = authHelper;
  }
}
