/*
 * Prepares an EmailActionsViewModel with an api client, an account manager and reports.
 * injectMembers resolves the three providers in declaration order and assigns each value, reusing
 * BaseApiViewModel_MembersInjector.inject_api for the inherited field. Nothing is resolved at
 * construction, so a failing provider surfaces only when injection runs.
 */
package ru.torlerel.app.viewmodels;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.utils.reports.Reports;

/**
 * torlerelAccountManager and reports are declared on EmailActionsViewModel itself and use its own
 * setters; _api comes from BaseApiViewModel.
 */
public final class EmailActionsViewModel_MembersInjector implements MembersInjector<EmailActionsViewModel> {
  private final Provider<TorlerelApi> _apiProvider;

  private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

  private final Provider<Reports> reportsProvider;

  public EmailActionsViewModel_MembersInjector(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider) {
    this._apiProvider = _apiProvider;
    this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
    this.reportsProvider = reportsProvider;
  }

  public static MembersInjector<EmailActionsViewModel> create(Provider<TorlerelApi> _apiProvider,
      Provider<TorlerelAccountManager> torlerelAccountManagerProvider, Provider<Reports> reportsProvider) {
    return new EmailActionsViewModel_MembersInjector(_apiProvider, torlerelAccountManagerProvider, reportsProvider);
  }

  @Override
  public void injectMembers(EmailActionsViewModel instance) {
    // The base field is set first; if a later get() throws, the instance is left partly filled.
    BaseApiViewModel_MembersInjector.inject_api(instance, _apiProvider.get());
    injectTorlerelAccountManager(instance, torlerelAccountManagerProvider.get());
    injectReports(instance, reportsProvider.get());
  }

  public static void injectTorlerelAccountManager(EmailActionsViewModel instance,
      TorlerelAccountManager torlerelAccountManager) {
    // Takes EmailActionsViewModel rather than a base type, so other view models cannot reuse it
    // for their own fields of the same name.
    instance.torlerelAccountManager = torlerelAccountManager;
  }

  public static void injectReports(EmailActionsViewModel instance, Reports reports) {
    instance.reports = reports;
  }
}
