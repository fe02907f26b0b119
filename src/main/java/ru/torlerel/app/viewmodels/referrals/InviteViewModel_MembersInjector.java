/*
 * Injects three dependencies into an existing InviteViewModel: reports, remote config and the API.
 * injectMembers fetches each one from its provider and calls the matching static setter. Each
 * setter assigns one field on the instance directly.
 */
package ru.torlerel.app.viewmodels.referrals;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;

public final class InviteViewModel_MembersInjector implements MembersInjector<InviteViewModel> {
  private final Provider<Reports> reportsProvider;

  private final Provider<TorlerelRemoteConfig> remoteConfigProvider;

  private final Provider<TorlerelApi> _apiProvider;

  public InviteViewModel_MembersInjector(
      Provider<Reports> reportsProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<TorlerelApi> _apiProvider) {
    this.reportsProvider = reportsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this._apiProvider = _apiProvider;
  }

  public static MembersInjector<InviteViewModel> create(
      Provider<Reports> reportsProvider,
      Provider<TorlerelRemoteConfig> remoteConfigProvider,
      Provider<TorlerelApi> _apiProvider) {
    return new InviteViewModel_MembersInjector(reportsProvider, remoteConfigProvider, _apiProvider);
  }

  @Override
  public void injectMembers(InviteViewModel instance) {
    // The order follows the constructor: reports, remote config, then the API. If any provider
    // throws, the fields after it stay unassigned.
    injectReports(instance, reportsProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    inject_api(instance, _apiProvider.get());
  }

  /**
   * The three setters are public and static, so each field can be set on its own from a ready
   * value without a provider.
   */
  public static void injectReports(InviteViewModel instance, Reports reports) {
    instance.reports = reports;
  }

  public static void injectRemoteConfig(InviteViewModel instance, TorlerelRemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void inject_api(InviteViewModel instance, TorlerelApi _api) {
    instance._api = _api;
  }
}
