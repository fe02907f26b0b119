/*
 * Builds the app's dependency graph with the Dagger runtime in three nested levels. This root
 * level holds the Context, RemoteConfigComponentImpl adds TorlerelRemoteConfig, and
 * AppComponentImpl adds the API, account, basket, auth, favorites, reports, generator and update
 * bindings. Callers must go in order: builder().contextModule(...).build(), then
 * plusRemoteConfigModule, then plusAppModule, and only then the inject methods. Each inner level
 * is a non-static inner class, so it reads its parents' provider fields directly and shares their
 * instances. Every provider is wrapped in DoubleCheck, so each binding is built on its first get()
 * and reused after that within the level that owns it.
 */
package ru.torlerel.app.dagger;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.TorlerelApplication_MembersInjector;
import ru.torlerel.app.accounts.TorlerelAccountService;
import ru.torlerel.app.accounts.TorlerelAccountService_Authenticator_MembersInjector;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.api.TorlerelDevApi;
import ru.torlerel.app.api.TorlerelDevApi_MembersInjector;
import ru.torlerel.app.api.services.retrofit.generators.Generators;
import ru.torlerel.app.controllers.account.TorlerelAccountManager;
import ru.torlerel.app.controllers.account.TorlerelAccountManager_MembersInjector;
import ru.torlerel.app.controllers.basket.BasketManager;
import ru.torlerel.app.dagger.modules.AppModule;
import ru.torlerel.app.dagger.modules.AppModule_ProvideAccountManagerFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideAuthHelperFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideBasketManagerFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideFavoriteHelperFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideGeneratorFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideTorlerelApiFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideReportsFactory;
import ru.torlerel.app.dagger.modules.AppModule_ProvideUpdateManagerFactory;
import ru.torlerel.app.dagger.modules.ContextModule;
import ru.torlerel.app.dagger.modules.ContextModule_ProvideContextFactory;
import ru.torlerel.app.dagger.modules.RemoteConfigModule;
import ru.torlerel.app.dagger.modules.RemoteConfigModule_ProvideRemoteConfigFactory;
import ru.torlerel.app.helpers.FavoriteHelper;
import ru.torlerel.app.helpers.askHelper.AuthHelper;
import ru.torlerel.app.services.FirebaseRegistrationIntentService;
import ru.torlerel.app.services.FirebaseRegistrationIntentService_MembersInjector;
import ru.torlerel.app.ui.activities.AskAuthActivity;
import ru.torlerel.app.ui.activities.AskAuthActivity_MembersInjector;
import ru.torlerel.app.ui.activities.AskSmsActivity;
import ru.torlerel.app.ui.activities.AskSmsActivity_MembersInjector;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity;
import ru.torlerel.app.ui.activities.BaseTorlerelActivity_MembersInjector;
import ru.torlerel.app.ui.activities.DepositWebActivity;
import ru.torlerel.app.ui.activities.DepositWebActivity_MembersInjector;
import ru.torlerel.app.ui.activities.InfoActivity;
import ru.torlerel.app.ui.activities.InfoActivity_MembersInjector;
import ru.torlerel.app.ui.activities.MainActivity;
import ru.torlerel.app.ui.activities.MainActivity_MembersInjector;
import ru.torlerel.app.ui.activities.PayoutSmsActivity;
import ru.torlerel.app.ui.activities.PayoutSmsActivity_MembersInjector;
import ru.torlerel.app.ui.activities.RegisterActivity;
import ru.torlerel.app.ui.activities.RegisterActivity_MembersInjector;
import ru.torlerel.app.ui.activities.RegistrationLoginFragment;
import ru.torlerel.app.ui.activities.RegistrationLoginFragment_MembersInjector;
import ru.torlerel.app.ui.activities.RulesActivity;
import ru.torlerel.app.ui.activities.RulesActivity_MembersInjector;
import ru.torlerel.app.ui.activities.SettingsActivity;
import ru.torlerel.app.ui.activities.SettingsActivity_prefFragment_MembersInjector;
import ru.torlerel.app.ui.activities.SplashScreenActivity;
import ru.torlerel.app.ui.activities.SplashScreenActivity_MembersInjector;
import ru.torlerel.app.ui.activities.UpdateActivity;
import ru.torlerel.app.ui.activities.UpdateActivity_MembersInjector;
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity;
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity_MembersInjector;
import ru.torlerel.app.ui.activities.cupis.NewIdentificationFragment;
import ru.torlerel.app.ui.activities.cupis.NewIdentificationFragment_MembersInjector;
import ru.torlerel.app.ui.adapters.FavoritesAdapter;
import ru.torlerel.app.ui.adapters.FavoritesAdapter_MembersInjector;
import ru.torlerel.app.ui.adapters.HistoryAdapter;
import ru.torlerel.app.ui.adapters.HistoryAdapter_MembersInjector;
import ru.torlerel.app.ui.adapters.MatchesAdapter;
import ru.torlerel.app.ui.adapters.MatchesAdapter_MembersInjector;
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment;
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment;
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.FreebetDialog;
import ru.torlerel.app.ui.dialogs.FreebetDialog_MembersInjector;
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment;
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.ResultDialogFragment;
import ru.torlerel.app.ui.dialogs.ResultDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.TotoDialogFragment;
import ru.torlerel.app.ui.dialogs.TotoDialogFragment_MembersInjector;
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment;
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment;
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment;
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.DepositMethodFragment;
import ru.torlerel.app.ui.fragments.DepositMethodFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.EmailActionsFragment;
import ru.torlerel.app.ui.fragments.EmailActionsFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.StakesFragment;
import ru.torlerel.app.ui.fragments.StakesFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.basket.BasketFragment;
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment;
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment;
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.line.LineSliceFragment;
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment;
import ru.torlerel.app.ui.fragments.line.SliceFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment;
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment;
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment;
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment;
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.PromoListFragment;
import ru.torlerel.app.ui.fragments.promo.PromoListFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment_MembersInjector;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment;
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment_MembersInjector;
import ru.torlerel.app.ui.preference.EmailPreference;
import ru.torlerel.app.ui.preference.EmailPreference_MembersInjector;
import ru.torlerel.app.ui.preference.LoginPreference;
import ru.torlerel.app.ui.preference.LoginPreference_MembersInjector;
import ru.torlerel.app.update.UpdateManager;
import ru.torlerel.app.update.UpdateManager_MembersInjector;
import ru.torlerel.app.update.work.CheckUpdateWorker;
import ru.torlerel.app.update.work.CheckUpdateWorker_MembersInjector;
import ru.torlerel.app.utils.config.TorlerelRemoteConfig;
import ru.torlerel.app.utils.reports.Reports;
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel;
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BaseApiViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.BasketViewModel;
import ru.torlerel.app.viewmodels.ChampsViewModel;
import ru.torlerel.app.viewmodels.EmailActionsViewModel;
import ru.torlerel.app.viewmodels.EmailActionsViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.HistoryViewModel;
import ru.torlerel.app.viewmodels.LineSliceViewModel;
import ru.torlerel.app.viewmodels.LiveHeaderViewModel;
import ru.torlerel.app.viewmodels.LoginViewModel;
import ru.torlerel.app.viewmodels.LoginViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.SearchViewModel;
import ru.torlerel.app.viewmodels.SliceViewModel;
import ru.torlerel.app.viewmodels.SpecialOfferViewModel;
import ru.torlerel.app.viewmodels.SpecialOfferViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.SportsViewModel;
import ru.torlerel.app.viewmodels.StakesViewModel;
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel;
import ru.torlerel.app.viewmodels.base.ApiViewModel;
import ru.torlerel.app.viewmodels.base.ApiViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel;
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel;
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel_MembersInjector;
import ru.torlerel.app.viewmodels.referrals.InviteViewModel;
import ru.torlerel.app.viewmodels.referrals.InviteViewModel_MembersInjector;

/**
 * Root of the graph. It holds only the Context binding and hands out RemoteConfigComponent
 * children. The constructor is private, so an instance comes only from Builder.build(), which
 * guarantees a ContextModule is present before initialize reads it.
 */
public final class DaggerContextComponent implements ContextComponent {
  /**
   * The one Context provider for this root. Both inner levels read it through
   * DaggerContextComponent.this, so every child component created from this root gets the same
   * Context object. It is set once in initialize and never reassigned.
   */
  private Provider<Context> provideContextProvider;

  /**
   * Runs initialize straight away, so provideContextProvider is set before the object escapes to a
   * caller. No child can be created before the Context provider exists.
   */
  private DaggerContextComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Entry point for callers. The returned Builder starts with no module, and build() fails until
   * contextModule has been called with a non-null value.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Only wires the provider. The Context itself is not produced until the first get(), which
   * happens the first time some child binding or injection asks for it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // builder.contextModule is known to be non-null here because build() throws before reaching
    // the constructor otherwise. DoubleCheck memoizes the factory's result, so repeated get()
    // calls, including concurrent first calls, return one Context.
    this.provideContextProvider = DoubleCheck.provider(ContextModule_ProvideContextFactory.create(builder.contextModule));
  }

  /**
   * Passing null does not fail here. It fails inside the new impl's initialize with the
   * NullPointerException from Preconditions.checkNotNull, before any provider is created, so no
   * half-built child is returned.
   */
  @Override
  public RemoteConfigComponent plusRemoteConfigModule(RemoteConfigModule remoteConfigModule) {
    // Each call builds a new subcomponent with new providers. Two calls therefore yield two
    // independent TorlerelRemoteConfig instances, each with its own AppComponents beneath it.
    return new RemoteConfigComponentImpl(remoteConfigModule);
  }

  /**
   * Middle level. It owns a single TorlerelRemoteConfig for its lifetime and can inject only
   * SplashScreenActivity directly. All other injections require an AppComponent obtained from
   * plusAppModule on this same instance, which is what ties that AppComponent to this config.
   */
  private final class RemoteConfigComponentImpl implements RemoteConfigComponent {
    /**
     * Memoized remote config. It is read by the splash injection here and by AppComponentImpl for
     * Reports, Generators, TorlerelApi and several member injections, so all of them see one
     * config object.
     */
    private Provider<TorlerelRemoteConfig> provideRemoteConfigProvider;

    /**
     * Holds the module passed to the constructor after the null check. The provider below captures
     * the module itself when it is created, so the provider does not read this field later.
     */
    private RemoteConfigModule remoteConfigModule;

    /**
     * Delegates to initialize so the null check and provider wiring happen before plusAppModule or
     * inject can be called on this object.
     */
    private RemoteConfigComponentImpl(RemoteConfigModule remoteConfigModule) {

      initialize(remoteConfigModule);
    }

    /**
     * The check comes first. A null module throws before the factory captures it, which keeps
     * provideRemoteConfigProvider from ever being bound to a null module.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final RemoteConfigModule remoteConfigModule) {
      this.remoteConfigModule = Preconditions.checkNotNull(remoteConfigModule);
      // The config factory receives the root's Context provider rather than a Context, so building
      // the config is what first forces the Context if nothing else has. The DoubleCheck wrapper
      // makes the config single for this impl only.
      this.provideRemoteConfigProvider = DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigFactory.create(remoteConfigModule, DaggerContextComponent.this.provideContextProvider));
    }

    /**
     * The only injection target at this level. SplashScreenActivity can therefore be filled before
     * any AppModule exists, and it receives only the remote config.
     */
    @Override
    public void inject(SplashScreenActivity splashScreenActivity) {
      injectSplashScreenActivity(splashScreenActivity);
    }

    @Override
    public AppComponent plusAppModule(AppModule appModule) {
      // Each call builds a new set of providers. TorlerelApi, the account manager, the basket manager
      // and the rest are single only within one returned AppComponent. A second call gives a
      // second set, though both share this impl's remote config and the root Context.
      return new AppComponentImpl(appModule);
    }

    /**
     * Calling get() here builds the remote config, and through it the Context, if neither exists
     * yet. Later calls reuse the stored config. The same instance is returned so the caller can
     * chain.
     */
    private SplashScreenActivity injectSplashScreenActivity(SplashScreenActivity instance) {
      SplashScreenActivity_MembersInjector.injectRemoteConfig(instance, this.provideRemoteConfigProvider.get());
      return instance;
    }

    /**
     * Innermost level. It is an inner class of RemoteConfigComponentImpl, so it reaches the
     * parent's config provider through RemoteConfigComponentImpl.this and the root's Context
     * through DaggerContextComponent.this. Each of its eight provider fields is
     * DoubleCheck-wrapped, and every inject method only reads those providers and never writes
     * them.
     */
    private final class AppComponentImpl implements AppComponent {
      /**
       * The account manager provider is built from the Context and TorlerelApi providers. Its
       * first get() therefore also builds TorlerelApi and everything TorlerelApi draws on.
       */
      private Provider<TorlerelAccountManager> provideAccountManagerProvider;

      private Provider<AuthHelper> provideAuthHelperProvider;

      private Provider<BasketManager> provideBasketManagerProvider;

      /**
       * The favorite helper depends only on TorlerelApi among these bindings. Asking for it, for
       * example from MatchesAdapter, still forces the whole TorlerelApi chain on first use.
       */
      private Provider<FavoriteHelper> provideFavoriteHelperProvider;

      /**
       * The Generators provider is shared by TorlerelApi's factory and by the TorlerelDevApi
       * injection, so both receive the same Generators object within this component.
       */
      private Provider<Generators> provideGeneratorProvider;

      /**
       * The most widely injected binding here. Nearly every activity, fragment, view model and
       * service below asks for it, and all of them receive the one instance memoized in this
       * field.
       */
      private Provider<TorlerelApi> provideTorlerelApiProvider;

      private Provider<Reports> provideReportsProvider;

      /**
       * Depends only on the root Context. Injecting UpdateActivity, UpdateDialogFragment,
       * CheckUpdateWorker or TorlerelApplication therefore never builds the remote config or
       * TorlerelApi.
       */
      private Provider<UpdateManager> provideUpdateManagerProvider;

      /**
       * Keeps the non-null module handed to plusAppModule. Each factory in initialize is given the
       * module directly as an argument.
       */
      private AppModule appModule;

      /**
       * Runs all wiring before the object is returned from plusAppModule. An inject call can never
       * see a null provider field.
       */
      private AppComponentImpl(AppModule appModule) {

        initialize(appModule);
      }

      @SuppressWarnings("unchecked")
      private void initialize(final AppModule appModule) {
        // A null AppModule throws NullPointerException here, before any provider is assigned, so
        // plusAppModule(null) fails without returning a component.
        this.appModule = Preconditions.checkNotNull(appModule);
        // Order matters in this method. Each factory's create() captures the Provider objects it
        // is given at that moment, so a field must be assigned before it is passed to a later
        // factory. Reports is wired before Generators. AuthHelper, Generators, Reports and
        // BasketManager are all wired before TorlerelApi. Moving a line below one of its consumers
        // would hand that factory a field that is still null.
        this.provideUpdateManagerProvider = DoubleCheck.provider(AppModule_ProvideUpdateManagerFactory.create(appModule, DaggerContextComponent.this.provideContextProvider));
        // AuthHelper needs only the Context. It is wired early because TorlerelApi's factory
        // captures this provider further down.
        this.provideAuthHelperProvider = DoubleCheck.provider(AppModule_ProvideAuthHelperFactory.create(appModule, DaggerContextComponent.this.provideContextProvider));
        // Reports draws on the Context and this parent's remote config. It must be assigned before
        // the next line, which passes provideReportsProvider into the Generators factory.
        this.provideReportsProvider = DoubleCheck.provider(AppModule_ProvideReportsFactory.create(appModule, DaggerContextComponent.this.provideContextProvider, RemoteConfigComponentImpl.this.provideRemoteConfigProvider));
        // Generators combines the parent's remote config with the Reports provider just assigned.
        // Swapping this line with the one above would give the factory a null provider.
        this.provideGeneratorProvider = DoubleCheck.provider(AppModule_ProvideGeneratorFactory.create(appModule, RemoteConfigComponentImpl.this.provideRemoteConfigProvider, provideReportsProvider));
        // BasketManager takes nothing but the module. Building it never triggers the Context, the
        // config or any other binding.
        this.provideBasketManagerProvider = DoubleCheck.provider(AppModule_ProvideBasketManagerFactory.create(appModule));
        // TorlerelApi draws on the Context, AuthHelper, remote config, Generators, Reports and
        // BasketManager. The first get() on it therefore builds whichever of those do not exist
        // yet. The account manager and favorite helper below take this provider, which is why they
        // are wired after it.
        this.provideTorlerelApiProvider = DoubleCheck.provider(AppModule_ProvideTorlerelApiFactory.create(appModule, DaggerContextComponent.this.provideContextProvider, provideAuthHelperProvider, RemoteConfigComponentImpl.this.provideRemoteConfigProvider, provideGeneratorProvider, provideReportsProvider, provideBasketManagerProvider));
        // The account manager reads the already-assigned TorlerelApi provider. On its first get()
        // it builds TorlerelApi and, through it, AuthHelper, the config, Generators, Reports and
        // BasketManager if any of them are missing.
        this.provideAccountManagerProvider = DoubleCheck.provider(AppModule_ProvideAccountManagerFactory.create(appModule, DaggerContextComponent.this.provideContextProvider, provideTorlerelApiProvider));
        // Like the account manager, the favorite helper captures the TorlerelApi provider. That is
        // why both are wired last.
        this.provideFavoriteHelperProvider = DoubleCheck.provider(AppModule_ProvideFavoriteHelperFactory.create(appModule, provideTorlerelApiProvider));
      }

      /**
       * Each public inject delegates to a private injectX helper that fills fields and returns the
       * same object. Passing null is not checked here, and what happens then depends on the
       * MembersInjector helper.
       */
      @Override
      public void inject(TorlerelApplication torlerelApplication) {
        injectTorlerelApplication(torlerelApplication);
      }

      /**
       * The authenticator is nested in TorlerelAccountService, and only its api field is filled.
       * Callers that need other bindings on it have none from this component.
       */
      @Override
      public void inject(TorlerelAccountService.Authenticator authenticator) {
        injectAuthenticator(authenticator);
      }

      /**
       * MainActivity gets the four BaseTorlerelActivity fields plus its own basket manager, update
       * manager and remote config.
       */
      @Override
      public void inject(MainActivity activity) {
        injectMainActivity(activity);
      }

      /**
       * This overload is chosen by the static type at the call site. A MainActivity passed as a
       * BaseTorlerelActivity variable receives only the four base fields, not MainActivity's own.
       */
      @Override
      public void inject(BaseTorlerelActivity activity) {
        injectBaseTorlerelActivity(activity);
      }

      @Override
      public void inject(RulesActivity activity) {
        injectRulesActivity(activity);
      }

      @Override
      public void inject(AskSmsActivity askSmsActivity) {
        injectAskSmsActivity(askSmsActivity);
      }

      @Override
      public void inject(RegisterActivity registerActivity) {
        injectRegisterActivity(registerActivity);
      }

      @Override
      public void inject(DepositCupisWebActivity depositCupisWebActivity) {
        injectDepositCupisWebActivity(depositCupisWebActivity);
      }

      @Override
      public void inject(DepositWebActivity depositWebActivity) {
        injectDepositWebActivity(depositWebActivity);
      }

      @Override
      public void inject(UpdateActivity activity) {
        injectUpdateActivity(activity);
      }

      @Override
      public void inject(AskAuthActivity askAuthActivity) {
        injectAskAuthActivity(askAuthActivity);
      }

      @Override
      public void inject(InfoActivity activity) {
        injectInfoActivity(activity);
      }

      @Override
      public void inject(PayoutSmsActivity activity) {
        injectPayoutSmsActivity(activity);
      }

      @Override
      public void inject(BaseTorlerelFragment fragment) {
        injectBaseTorlerelFragment(fragment);
      }

      @Override
      public void inject(LoginFragment loginFragment) {
        injectLoginFragment(loginFragment);
      }

      /**
       * Two different LoginFragment classes exist. This overload takes the offshore one by its
       * full name and routes to injectLoginFragment2 so the two private helpers do not clash.
       */
      @Override
      public void inject(ru.torlerel.app.ui.fragments.login.offshore.LoginFragment loginFragment) {
        injectLoginFragment2(loginFragment);
      }

      @Override
      public void inject(LoginHostFragment loginHostFragment) {
        injectLoginHostFragment(loginHostFragment);
      }

      @Override
      public void inject(RegisterFragment registerFragment) {
        injectRegisterFragment(registerFragment);
      }

      @Override
      public void inject(RegistrationFragment registrationFragment) {
        injectRegistrationFragment(registrationFragment);
      }

      @Override
      public void inject(RegistrationLoginFragment registrationLoginFragment) {
        injectRegistrationLoginFragment(registrationLoginFragment);
      }

      @Override
      public void inject(HistoryFragment fragment) {
        injectHistoryFragment(fragment);
      }

      /**
       * BasketFragment receives the base fragment API and the account manager from
       * BaseAddStakeFragment's injector, and nothing else.
       */
      @Override
      public void inject(BasketFragment fragment) {
        injectBasketFragment(fragment);
      }

      @Override
      public void inject(StakesFragment stakesFragment) {
        injectStakesFragment(stakesFragment);
      }

      @Override
      public void inject(SliceFragment sliceFragment) {
        injectSliceFragment(sliceFragment);
      }

      @Override
      public void inject(CupisDepositMethodFragment cupisDepositMethodFragment) {
        injectCupisDepositMethodFragment(cupisDepositMethodFragment);
      }

      @Override
      public void inject(LineSliceFragment lineSliceFragment) {
        injectLineSliceFragment(lineSliceFragment);
      }

      @Override
      public void inject(LiveHeaderFragment fragment) {
        injectLiveHeaderFragment(fragment);
      }

      @Override
      public void inject(BaseRecoveryFragment baseRecoveryFragment) {
        injectBaseRecoveryFragment(baseRecoveryFragment);
      }

      /**
       * prefFragment is a nested class of SettingsActivity. Its injection sets only the API and
       * does not go through SettingsActivity itself.
       */
      @Override
      public void inject(SettingsActivity.prefFragment prefFragment) {
        injectprefFragment(prefFragment);
      }

      @Override
      public void inject(NewIdentificationFragment newIdentificationFragment) {
        injectNewIdentificationFragment(newIdentificationFragment);
      }

      @Override
      public void inject(DepositMethodFragment fragment) {
        injectDepositMethodFragment(fragment);
      }

      @Override
      public void inject(PromoListFragment fragment) {
        injectPromoListFragment(fragment);
      }

      @Override
      public void inject(ChangePasswordDialogFragment fragment) {
        injectChangePasswordDialogFragment(fragment);
      }

      @Override
      public void inject(RestorePasswordDialogFragment fragment) {
        injectRestorePasswordDialogFragment(fragment);
      }

      @Override
      public void inject(FavoritesFragment fragment) {
        injectFavoritesFragment(fragment);
      }

      @Override
      public void inject(EmailActionsFragment fragment) {
        injectEmailActionsFragment(fragment);
      }

      @Override
      public void inject(Promo16ListFragment fragment) {
        injectPromo16ListFragment(fragment);
      }

      @Override
      public void inject(Promo16DetailFragment fragment) {
        injectPromo16DetailFragment(fragment);
      }

      /**
       * The view model overloads that follow each route to a helper that fills only the fields for
       * that type's hierarchy. A subclass passed as its base type gets only the base fields.
       */
      @Override
      public void inject(SportsViewModel sportsViewModel) {
        injectSportsViewModel(sportsViewModel);
      }

      @Override
      public void inject(HistoryViewModel historyViewModel) {
        injectHistoryViewModel(historyViewModel);
      }

      @Override
      public void inject(TransactionsHistoryViewModel transactionsHistoryViewModel) {
        injectTransactionsHistoryViewModel(transactionsHistoryViewModel);
      }

      @Override
      public void inject(ChampsViewModel champsViewModel) {
        injectChampsViewModel(champsViewModel);
      }

      @Override
      public void inject(SearchViewModel searchViewModel) {
        injectSearchViewModel(searchViewModel);
      }

      @Override
      public void inject(SliceViewModel sliceViewModel) {
        injectSliceViewModel(sliceViewModel);
      }

      @Override
      public void inject(LiveHeaderViewModel liveHeaderViewModel) {
        injectLiveHeaderViewModel(liveHeaderViewModel);
      }

      @Override
      public void inject(BasketViewModel basketViewModel) {
        injectBasketViewModel(basketViewModel);
      }

      @Override
      public void inject(AddStakeDialogViewModel addStakeDialogViewModel) {
        injectAddStakeDialogViewModel(addStakeDialogViewModel);
      }

      @Override
      public void inject(StakesViewModel stakesViewModel) {
        injectStakesViewModel(stakesViewModel);
      }

      @Override
      public void inject(LineSliceViewModel lineSliceViewModel) {
        injectLineSliceViewModel(lineSliceViewModel);
      }

      @Override
      public void inject(SpecialOfferViewModel specialOfferViewModel) {
        injectSpecialOfferViewModel(specialOfferViewModel);
      }

      /**
       * ApiViewModel uses its own MembersInjector, separate from the BaseApiViewModel injector
       * used by the sports, history and search view models above.
       */
      @Override
      public void inject(ApiViewModel apiViewModel) {
        injectApiViewModel(apiViewModel);
      }

      @Override
      public void inject(FriendBonusViewModel friendBonusViewModel) {
        injectFriendBonusViewModel(friendBonusViewModel);
      }

      @Override
      public void inject(FriendsViewModel friendsViewModel) {
        injectFriendsViewModel(friendsViewModel);
      }

      @Override
      public void inject(EmailActionsViewModel emailActionsViewModel) {
        injectEmailActionsViewModel(emailActionsViewModel);
      }

      @Override
      public void inject(LoginViewModel loginViewModel) {
        injectLoginViewModel(loginViewModel);
      }

      @Override
      public void inject(HistoryAdapter historyAdapter) {
        injectHistoryAdapter(historyAdapter);
      }

      @Override
      public void inject(FavoritesAdapter favoritesAdapter) {
        injectFavoritesAdapter(favoritesAdapter);
      }

      @Override
      public void inject(MatchesAdapter matchesAdapter) {
        injectMatchesAdapter(matchesAdapter);
      }

      @Override
      public void inject(ExpressDialogFragment expressDialogFragment) {
        injectExpressDialogFragment(expressDialogFragment);
      }

      @Override
      public void inject(TotoDialogFragment totoDialogFragment) {
        injectTotoDialogFragment(totoDialogFragment);
      }

      @Override
      public void inject(FreebetDialog freebetDialog) {
        injectFreebetDialog(freebetDialog);
      }

      @Override
      public void inject(ResultDialogFragment dialogFragment) {
        injectResultDialogFragment(dialogFragment);
      }

      @Override
      public void inject(InviteViewModel inviteViewModel) {
        injectInviteViewModel(inviteViewModel);
      }

      @Override
      public void inject(UpdateDialogFragment fragment) {
        injectUpdateDialogFragment(fragment);
      }

      @Override
      public void inject(LoginPreference loginPreference) {
        injectLoginPreference(loginPreference);
      }

      @Override
      public void inject(EmailPreference emailPreference) {
        injectEmailPreference(emailPreference);
      }

      /**
       * The worker receives only the update manager. Building that needs just the root Context, so
       * this injection is cheap even in a fresh component.
       */
      @Override
      public void inject(CheckUpdateWorker checkUpdateWorker) {
        injectCheckUpdateWorker(checkUpdateWorker);
      }

      @Override
      public void inject(FirebaseRegistrationIntentService firebaseRegistrationIntentService) {
        injectFirebaseRegistrationIntentService(firebaseRegistrationIntentService);
      }

      /**
       * This fills an UpdateManager the caller already has. It is separate from the UpdateManager
       * that provideUpdateManagerProvider creates, unless that same object is passed in.
       */
      @Override
      public void inject(UpdateManager updateManager) {
        injectUpdateManager(updateManager);
      }

      /**
       * Injecting TorlerelDevApi asks only for Generators and never builds TorlerelApi itself.
       */
      @Override
      public void inject(TorlerelDevApi torlerelDevApi) {
        injectTorlerelDevApi(torlerelDevApi);
      }

      /**
       * The account manager passed here gets only its remote config. No API, basket or other
       * binding is set by this method.
       */
      @Override
      public void inject(TorlerelAccountManager torlerelAccountManager) {
        injectTorlerelAccountManager(torlerelAccountManager);
      }

      /**
       * The application receives only the update manager. Injecting it at startup therefore builds
       * the Context-backed UpdateManager and leaves TorlerelApi and the remote config unbuilt
       * until something else asks for them.
       */
      private TorlerelApplication injectTorlerelApplication(TorlerelApplication instance) {
        TorlerelApplication_MembersInjector.injectMUpdateManager(instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * If nothing has asked for TorlerelApi yet, this call builds it, and with it every dependency
       * listed in initialize.
       */
      private TorlerelAccountService.Authenticator injectAuthenticator(TorlerelAccountService.Authenticator instance) {
        TorlerelAccountService_Authenticator_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Fields from BaseTorlerelActivity are set first, then MainActivity's own. The basket manager
       * goes in twice, through injectBasketManager and injectMBasketManager. Because of
       * DoubleCheck, both receive the same BasketManager object.
       */
      private MainActivity injectMainActivity(MainActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        MainActivity_MembersInjector.injectMBasketManager(instance, provideBasketManagerProvider.get());
        MainActivity_MembersInjector.injectUpdateManager(instance, provideUpdateManagerProvider.get());
        // The remote config comes from the enclosing RemoteConfigComponentImpl. It is the same
        // object SplashScreenActivity got if it was injected through that same parent.
        MainActivity_MembersInjector.injectRemoteConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * These four calls also open the injection of RulesActivity, RegisterActivity, both deposit
       * web activities, InfoActivity and MainActivity. A new base field must be added to each of
       * those helpers, not just here.
       */
      private BaseTorlerelActivity injectBaseTorlerelActivity(BaseTorlerelActivity instance) {
        // get() on the account manager runs first, so this line alone can build TorlerelApi and
        // all of its inputs. The following get() calls then only return stored instances.
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private RulesActivity injectRulesActivity(RulesActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        RulesActivity_MembersInjector.injectRemoteConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * AskSmsActivity does not use BaseTorlerelActivity's injector. It gets the account manager,
       * reports, API and auth helper through its own helper and receives no basket manager.
       */
      private AskSmsActivity injectAskSmsActivity(AskSmsActivity instance) {
        AskSmsActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        AskSmsActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        AskSmsActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        AskSmsActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private RegisterActivity injectRegisterActivity(RegisterActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        // MAuthHelper is RegisterActivity's own field. It receives the same memoized AuthHelper as
        // the base-class field set two lines up.
        RegisterActivity_MembersInjector.injectMAuthHelper(instance, provideAuthHelperProvider.get());
        RegisterActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      private DepositCupisWebActivity injectDepositCupisWebActivity(DepositCupisWebActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        DepositCupisWebActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        // DepositCupisWebActivity repeats the API and auth helper in its own fields. Because the
        // providers are memoized, the subclass and base fields point to identical objects.
        DepositCupisWebActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        DepositCupisWebActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private DepositWebActivity injectDepositWebActivity(DepositWebActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        DepositWebActivity_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * UpdateActivity skips the base activity fields entirely and receives only the update
       * manager.
       */
      private UpdateActivity injectUpdateActivity(UpdateActivity instance) {
        UpdateActivity_MembersInjector.injectUpdateManager(instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * AskAuthActivity is filled through its own injector with the auth helper and the API. It
       * gets no account manager or basket manager.
       */
      private AskAuthActivity injectAskAuthActivity(AskAuthActivity instance) {
        AskAuthActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        AskAuthActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private InfoActivity injectInfoActivity(InfoActivity instance) {
        BaseTorlerelActivity_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseTorlerelActivity_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        BaseTorlerelActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        // Same memoized TorlerelApi as the base-class injectApi call above, stored in InfoActivity's
        // own field.
        InfoActivity_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private PayoutSmsActivity injectPayoutSmsActivity(PayoutSmsActivity instance) {
        // PayoutSmsActivity's field is named helper but is filled from the AuthHelper provider.
        PayoutSmsActivity_MembersInjector.injectHelper(instance, provideAuthHelperProvider.get());
        PayoutSmsActivity_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Base fragment injection sets only mApi. Most fragment helpers below begin with this same
       * call before setting their own fields.
       */
      private BaseTorlerelFragment injectBaseTorlerelFragment(BaseTorlerelFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * This is the cupis LoginFragment. Compared with the offshore one below, it additionally
       * receives Reports.
       */
      private LoginFragment injectLoginFragment(LoginFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        LoginFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        LoginFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        LoginFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      /**
       * The offshore LoginFragment gets the base API, the account manager and the auth helper, and
       * no Reports.
       */
      private ru.torlerel.app.ui.fragments.login.offshore.LoginFragment injectLoginFragment2(ru.torlerel.app.ui.fragments.login.offshore.LoginFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        ru.torlerel.app.ui.fragments.login.offshore.LoginFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        ru.torlerel.app.ui.fragments.login.offshore.LoginFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private LoginHostFragment injectLoginHostFragment(LoginHostFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        LoginHostFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private RegisterFragment injectRegisterFragment(RegisterFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegisterFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        RegisterFragment_MembersInjector.injectMAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegistrationFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        RegistrationFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        RegistrationFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private RegistrationLoginFragment injectRegistrationLoginFragment(RegistrationLoginFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        RegistrationLoginFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private HistoryFragment injectHistoryFragment(HistoryFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        HistoryFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private BasketFragment injectBasketFragment(BasketFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private StakesFragment injectStakesFragment(StakesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        // StakesFragment adds its own basket manager on top of the BaseAddStakeFragment account
        // manager. It is the only fragment here given BasketManager.
        StakesFragment_MembersInjector.injectMBasketManager(instance, provideBasketManagerProvider.get());
        return instance;
      }

      private SliceFragment injectSliceFragment(SliceFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * This fragment does not call BaseTorlerelFragment's injector. Its API, reports, account
       * manager and auth helper all come through its own MembersInjector.
       */
      private CupisDepositMethodFragment injectCupisDepositMethodFragment(CupisDepositMethodFragment instance) {
        CupisDepositMethodFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectReports(instance, provideReportsProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        CupisDepositMethodFragment_MembersInjector.injectAuthHelper(instance, provideAuthHelperProvider.get());
        return instance;
      }

      private LineSliceFragment injectLineSliceFragment(LineSliceFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private LiveHeaderFragment injectLiveHeaderFragment(LiveHeaderFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseAddStakeFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private BaseRecoveryFragment injectBaseRecoveryFragment(BaseRecoveryFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        BaseRecoveryFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private SettingsActivity.prefFragment injectprefFragment(SettingsActivity.prefFragment instance) {
        SettingsActivity_prefFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private NewIdentificationFragment injectNewIdentificationFragment(NewIdentificationFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        NewIdentificationFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * DepositMethodFragment sets the API through its own injector only, not through the
       * BaseTorlerelFragment mApi path used by most fragments.
       */
      private DepositMethodFragment injectDepositMethodFragment(DepositMethodFragment instance) {
        DepositMethodFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private PromoListFragment injectPromoListFragment(PromoListFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        // The config here is the enclosing scope's single TorlerelRemoteConfig, the same one the
        // Promo16 fragments and UpdateManager receive.
        PromoListFragment_MembersInjector.injectConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      private ChangePasswordDialogFragment injectChangePasswordDialogFragment(ChangePasswordDialogFragment instance) {
        ChangePasswordDialogFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private RestorePasswordDialogFragment injectRestorePasswordDialogFragment(RestorePasswordDialogFragment instance) {
        RestorePasswordDialogFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private FavoritesFragment injectFavoritesFragment(FavoritesFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        // The first get() on the favorite helper pulls in TorlerelApi if it does not exist. Here
        // TorlerelApi was already built by the line above, so only the helper is new.
        FavoritesFragment_MembersInjector.injectMFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private EmailActionsFragment injectEmailActionsFragment(EmailActionsFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        EmailActionsFragment_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private Promo16ListFragment injectPromo16ListFragment(Promo16ListFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        Promo16ListFragment_MembersInjector.injectConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      private Promo16DetailFragment injectPromo16DetailFragment(Promo16DetailFragment instance) {
        BaseTorlerelFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        Promo16DetailFragment_MembersInjector.injectConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * Sports, history, transactions history, champs and search view models all receive just the
       * API through BaseApiViewModel's inject_api.
       */
      private SportsViewModel injectSportsViewModel(SportsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private HistoryViewModel injectHistoryViewModel(HistoryViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private TransactionsHistoryViewModel injectTransactionsHistoryViewModel(TransactionsHistoryViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private ChampsViewModel injectChampsViewModel(ChampsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private SearchViewModel injectSearchViewModel(SearchViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Slice, LiveHeader, Basket, Stakes and LineSlice view models share this five-call sequence:
       * the API, then the account manager, basket manager, reports and favorite helper from
       * BaseAddStakeViewModel. A change to that base class needs the same edit in all five
       * helpers.
       */
      private SliceViewModel injectSliceViewModel(SliceViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private LiveHeaderViewModel injectLiveHeaderViewModel(LiveHeaderViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private BasketViewModel injectBasketViewModel(BasketViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * AddStakeDialogViewModel gets only the account manager. It receives no API field through
       * this component.
       */
      private AddStakeDialogViewModel injectAddStakeDialogViewModel(AddStakeDialogViewModel instance) {
        AddStakeDialogViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private StakesViewModel injectStakesViewModel(StakesViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private LineSliceViewModel injectLineSliceViewModel(LineSliceViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectBasketManager(instance, provideBasketManagerProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        BaseAddStakeViewModel_MembersInjector.injectFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      private SpecialOfferViewModel injectSpecialOfferViewModel(SpecialOfferViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        SpecialOfferViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private ApiViewModel injectApiViewModel(ApiViewModel instance) {
        ApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Friend-bonus and friends view models use their own inject_api helpers rather than
       * BaseApiViewModel's, and each receives only the API.
       */
      private FriendBonusViewModel injectFriendBonusViewModel(FriendBonusViewModel instance) {
        FriendBonusViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private FriendsViewModel injectFriendsViewModel(FriendsViewModel instance) {
        FriendsViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Email actions view model takes the API from BaseApiViewModel plus the account manager and
       * reports from its own injector.
       */
      private EmailActionsViewModel injectEmailActionsViewModel(EmailActionsViewModel instance) {
        BaseApiViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        EmailActionsViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        EmailActionsViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        return instance;
      }

      /**
       * LoginViewModel sets its API through its own injector, followed by reports and the account
       * manager.
       */
      private LoginViewModel injectLoginViewModel(LoginViewModel instance) {
        LoginViewModel_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        LoginViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        LoginViewModel_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      /**
       * HistoryAdapter takes only the remote config. Injecting it builds neither TorlerelApi nor
       * any AppModule binding.
       */
      private HistoryAdapter injectHistoryAdapter(HistoryAdapter instance) {
        HistoryAdapter_MembersInjector.injectRemoteConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The API is requested before the favorite helper, so by the time the favorite helper is
       * built its TorlerelApi dependency already exists.
       */
      private FavoritesAdapter injectFavoritesAdapter(FavoritesAdapter instance) {
        FavoritesAdapter_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        FavoritesAdapter_MembersInjector.injectMFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * MatchesAdapter asks only for the favorite helper, yet on a fresh component that get()
       * still builds TorlerelApi and its whole input chain.
       */
      private MatchesAdapter injectMatchesAdapter(MatchesAdapter instance) {
        MatchesAdapter_MembersInjector.injectMFavoriteHelper(instance, provideFavoriteHelperProvider.get());
        return instance;
      }

      /**
       * The express and toto dialogs both receive the account manager and the API. Each names the
       * API field differently in its own injector.
       */
      private ExpressDialogFragment injectExpressDialogFragment(ExpressDialogFragment instance) {
        ExpressDialogFragment_MembersInjector.injectMAccountManager(instance, provideAccountManagerProvider.get());
        ExpressDialogFragment_MembersInjector.injectMApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private TotoDialogFragment injectTotoDialogFragment(TotoDialogFragment instance) {
        TotoDialogFragment_MembersInjector.injectMAccountManager(instance, provideAccountManagerProvider.get());
        TotoDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * FreebetDialog receives only the account manager, which still builds TorlerelApi on first
       * use.
       */
      private FreebetDialog injectFreebetDialog(FreebetDialog instance) {
        FreebetDialog_MembersInjector.injectTorlerelAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private ResultDialogFragment injectResultDialogFragment(ResultDialogFragment instance) {
        ResultDialogFragment_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * Reports and the remote config are fetched before the API. Any of the three can be the
       * first to build shared objects, but memoization makes the order irrelevant to which
       * instances the view model ends up with.
       */
      private InviteViewModel injectInviteViewModel(InviteViewModel instance) {
        InviteViewModel_MembersInjector.injectReports(instance, provideReportsProvider.get());
        InviteViewModel_MembersInjector.injectRemoteConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        InviteViewModel_MembersInjector.inject_api(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      /**
       * UpdateDialogFragment shares the update manager with UpdateActivity, CheckUpdateWorker,
       * MainActivity and the application, since all read provideUpdateManagerProvider.
       */
      private UpdateDialogFragment injectUpdateDialogFragment(UpdateDialogFragment instance) {
        UpdateDialogFragment_MembersInjector.injectUpdateManager(instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * LoginPreference and EmailPreference both get the account manager, under the field names
       * manager and accountManager respectively.
       */
      private LoginPreference injectLoginPreference(LoginPreference instance) {
        LoginPreference_MembersInjector.injectManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private EmailPreference injectEmailPreference(EmailPreference instance) {
        EmailPreference_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
        return instance;
      }

      private CheckUpdateWorker injectCheckUpdateWorker(CheckUpdateWorker instance) {
        CheckUpdateWorker_MembersInjector.injectUpdateManager(instance, provideUpdateManagerProvider.get());
        return instance;
      }

      /**
       * The registration service receives only the API. Injecting it forces TorlerelApi and all of
       * its inputs if they were not built earlier.
       */
      private FirebaseRegistrationIntentService injectFirebaseRegistrationIntentService(FirebaseRegistrationIntentService instance) {
        FirebaseRegistrationIntentService_MembersInjector.injectApi(instance, provideTorlerelApiProvider.get());
        return instance;
      }

      private UpdateManager injectUpdateManager(UpdateManager instance) {
        // Only the remote config is set on the passed instance. It comes from the parent level, so
        // it matches the config used by Reports and Generators in this component.
        UpdateManager_MembersInjector.injectConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }

      /**
       * The generator binding depends on the remote config and Reports. Injecting an TorlerelDevApi
       * before anything else has run therefore creates those as well.
       */
      private TorlerelDevApi injectTorlerelDevApi(TorlerelDevApi instance) {
        TorlerelDevApi_MembersInjector.injectGenerator(instance, provideGeneratorProvider.get());
        return instance;
      }

      /**
       * Sets the remote config on the given TorlerelAccountManager only. The instance that
       * provideAccountManagerProvider builds through AppModule is touched only if that same object
       * is passed in.
       */
      private TorlerelAccountManager injectTorlerelAccountManager(TorlerelAccountManager instance) {
        TorlerelAccountManager_MembersInjector.injectRemoteConfig(instance, RemoteConfigComponentImpl.this.provideRemoteConfigProvider.get());
        return instance;
      }
    }
  }

  /**
   * Collects the single ContextModule the root needs. The constructor is private, so callers must
   * start from DaggerContextComponent.builder().
   */
  public static final class Builder {
    /**
     * Stays null until contextModule() is called. build() refuses to proceed while it is null.
     */
    private ContextModule contextModule;

    /**
     * Private so that instances come only from the static builder() method.
     */
    private Builder() {
    }

    /**
     * Each call creates a new DaggerContextComponent with its own Context provider. Two builds
     * from one Builder yield two independent graphs that share only the module object.
     */
    public ContextComponent build() {
      // A missing module is caught here with IllegalStateException rather than later as a
      // NullPointerException inside the factory.
      if (contextModule == null) {
        throw new IllegalStateException(ContextModule.class.getCanonicalName() + " must be set");
      }
      // Passes this builder to the constructor, which reads contextModule once during initialize.
      // Later changes to the builder do not affect the built component.
      return new DaggerContextComponent(this);
    }

    public Builder contextModule(ContextModule contextModule) {
      // null throws NullPointerException immediately. A second call replaces the first module, so
      // only the last one given reaches build().
      this.contextModule = Preconditions.checkNotNull(contextModule);
      return this;
    }
  }
}
