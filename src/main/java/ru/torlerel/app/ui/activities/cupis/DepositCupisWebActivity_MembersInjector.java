/*
 * Dagger members injector that fills DepositCupisWebActivity's fields from five providers.
 * injectMembers first hands the account manager, basket manager, auth helper and API to
 * BaseTorlerelActivity_MembersInjector for the inherited fields. It then sets this class's
 * reports, api and authHelper through its own static setters. The activity calls the application
 * component's inject in onCreate, before any of these fields are read.
 */
package ru.torlerel.app.ui.activities.cupis;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity_MembersInjector;
import ru.torlerel.app.utils.reports.Reports;

public final class DepositCupisWebActivity_MembersInjector implements MembersInjector<DepositCupisWebActivity> {
    private final Provider<Reports> reportsProvider;

    private final Provider<TorlerelApi> apiProvider;

    private final Provider<AuthHelper> authHelperProvider;

    private final Provider<TorlerelAccountManager> torlerelAccountManagerProvider;

    private final Provider<BasketManager> basketManagerProvider;

    /**
     * The parameters arrive in a different order from the field declarations, and create forwards
     * them in this same order, so callers must match this signature rather than the field layout.
     */
    public DepositCupisWebActivity_MembersInjector(
            Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
            Provider<BasketManager> basketManagerProvider,
            Provider<AuthHelper> authHelperProvider,
            Provider<TorlerelApi> apiProvider,
            Provider<Reports> reportsProvider) {
        this.torlerelAccountManagerProvider = torlerelAccountManagerProvider;
        this.basketManagerProvider = basketManagerProvider;
        this.authHelperProvider = authHelperProvider;
        this.apiProvider = apiProvider;
        this.reportsProvider = reportsProvider;
    }

    public static MembersInjector<DepositCupisWebActivity> create(
            Provider<TorlerelAccountManager> torlerelAccountManagerProvider,
            Provider<BasketManager> basketManagerProvider,
            Provider<AuthHelper> authHelperProvider,
            Provider<TorlerelApi> apiProvider,
            Provider<Reports> reportsProvider) {
        return new DepositCupisWebActivity_MembersInjector(
                torlerelAccountManagerProvider,
                basketManagerProvider,
                authHelperProvider,
                apiProvider,
                reportsProvider);
    }

    @Override
    public void injectMembers(DepositCupisWebActivity instance) {
        // TorlerelApi and AuthHelper go into both the base fields and this class's same-named fields,
        // each from its own get() call.
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(
                instance, torlerelAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, basketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, authHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, apiProvider.get());
        // Reports exists only on the subclass and has no base counterpart, so it is injected once.
        injectReports(instance, reportsProvider.get());
        injectApi(instance, apiProvider.get());
        injectAuthHelper(instance, authHelperProvider.get());
    }

    /**
     * These setters assign the fields directly, so reports, api and authHelper in
     * DepositCupisWebActivity cannot be made private.
     */
    public static void injectReports(DepositCupisWebActivity instance, Reports reports) {
        instance.reports = reports;
    }

    public static void injectApi(DepositCupisWebActivity instance, TorlerelApi api) {
        instance.api = api;
    }

    public static void injectAuthHelper(DepositCupisWebActivity instance, AuthHelper authHelper) {
        instance.authHelper = authHelper;
    }
}
