/*
 * Declares the app-wide Dagger subgraph. Each inject method fills the @Inject members of an object
 * that already exists, such as activities, fragments, view models, adapters, a service and a
 * worker. As a subcomponent, it is obtained through RemoteConfigComponent.plusAppModule and can
 * use bindings from AppModule, RemoteConfigModule and the root ContextModule. Bindings marked
 * @AppScope live once per instance of this component, so code that needs shared state must reuse
 * one instance.
 */
package ru.torlerel.app.dagger

import dagger.Subcomponent
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.accounts.TorlerelAccountService
import ru.torlerel.app.api.TorlerelDevApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.scopes.AppScope
import ru.torlerel.app.services.FirebaseRegistrationIntentService
import ru.torlerel.app.ui.activities.AskAuthActivity
import ru.torlerel.app.ui.activities.AskSmsActivity
import ru.torlerel.app.ui.activities.BaseTorlerelActivity
import ru.torlerel.app.ui.activities.DepositWebActivity
import ru.torlerel.app.ui.activities.InfoActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.PayoutSmsActivity
import ru.torlerel.app.ui.activities.RegisterActivity
import ru.torlerel.app.ui.activities.RegistrationLoginFragment
import ru.torlerel.app.ui.activities.RulesActivity
import ru.torlerel.app.ui.activities.SettingsActivity
import ru.torlerel.app.ui.activities.UpdateActivity
import ru.torlerel.app.ui.activities.cupis.DepositCupisWebActivity
import ru.torlerel.app.ui.activities.cupis.NewIdentificationFragment
import ru.torlerel.app.ui.adapters.FavoritesAdapter
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.adapters.MatchesAdapter
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.ExpressDialogFragment
import ru.torlerel.app.ui.dialogs.FreebetDialog
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.ResultDialogFragment
import ru.torlerel.app.ui.dialogs.TotoDialogFragment
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.CupisDepositMethodFragment
import ru.torlerel.app.ui.fragments.DepositMethodFragment
import ru.torlerel.app.ui.fragments.EmailActionsFragment
import ru.torlerel.app.ui.fragments.StakesFragment
import ru.torlerel.app.ui.fragments.basket.BasketFragment
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment
import ru.torlerel.app.ui.fragments.line.LineSliceFragment
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment
import ru.torlerel.app.ui.fragments.line.SliceFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment
import ru.torlerel.app.ui.fragments.passwordrecovery.BaseRecoveryFragment
import ru.torlerel.app.ui.fragments.promo.PromoListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16DetailFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.preference.EmailPreference
import ru.torlerel.app.ui.preference.LoginPreference
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.update.work.CheckUpdateWorker
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel
import ru.torlerel.app.viewmodels.BasketViewModel
import ru.torlerel.app.viewmodels.ChampsViewModel
import ru.torlerel.app.viewmodels.EmailActionsViewModel
import ru.torlerel.app.viewmodels.HistoryViewModel
import ru.torlerel.app.viewmodels.LineSliceViewModel
import ru.torlerel.app.viewmodels.LiveHeaderViewModel
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.SearchViewModel
import ru.torlerel.app.viewmodels.SliceViewModel
import ru.torlerel.app.viewmodels.SpecialOfferViewModel
import ru.torlerel.app.viewmodels.SportsViewModel
import ru.torlerel.app.viewmodels.StakesViewModel
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel
import ru.torlerel.app.viewmodels.base.ApiViewModel
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel
import ru.torlerel.app.viewmodels.referrals.InviteViewModel

@AppScope
@Subcomponent(modules = [AppModule::class])
interface AppComponent {
    /**
     * Android builds the application object, not Dagger, so its fields stay unset until this is
     * called on it.
     */
    fun inject(app: TorlerelApplication)
    /**
     * Dagger picks which members to fill by the parameter's declared type. An activity passed as
     * BaseTorlerelActivity gets only the fields declared there and in its supertypes, not its own
     * fields.
     */
    fun inject(activity: BaseTorlerelActivity)
    /**
     * Fields declared in MainActivity are filled only when it is passed with this static type;
     * other activities below have their own entries for the same reason.
     */
    fun inject(activity: MainActivity)
    fun inject(fm: BaseTorlerelFragment)

    fun inject(authenticator: TorlerelAccountService.Authenticator)
    fun inject(accountManager: TorlerelAccountManager)
    fun inject(api: TorlerelDevApi)
    fun inject(activity: RulesActivity)
    fun inject(activity: DepositWebActivity)
    fun inject(activity: UpdateActivity)
    /**
     * Any class can be injected this way, adapters included, as long as its members are annotated
     * and its exact type has an entry.
     */
    fun inject(adapter: MatchesAdapter)
    fun inject(activity: AskSmsActivity)
    fun inject(activity: AskAuthActivity)
    fun inject(activity: PayoutSmsActivity)
    fun inject(service: FirebaseRegistrationIntentService)
    fun inject(registerActivity: RegisterActivity)
    fun inject(case: SettingsActivity.prefFragment)
    fun inject(activity: InfoActivity)

    fun inject(adapter: FavoritesAdapter)
    fun inject(adapter: HistoryAdapter)

    fun inject(fragment: PromoListFragment)
    fun inject(fragment: Promo16ListFragment)
    fun inject(fragment: Promo16DetailFragment)
    fun inject(registrationLoginFragment: RegistrationLoginFragment)

    /**
     * Kotlin rejects two inject methods with the same parameter type, since they would share a
     * signature, so each type appears once.
     */
    fun inject(historyModel: TransactionsHistoryViewModel)

    fun inject(sliceFragment: SliceFragment)

    fun inject(sliceFragment: LineSliceFragment)

    fun inject(sliceViewModel: SliceViewModel)
    fun inject(sliceViewModel: LineSliceViewModel)

    fun inject(historyViewModel: HistoryViewModel)
    fun inject(sportsViewModel: SportsViewModel)
    fun inject(searchViewModel: SearchViewModel)
    fun inject(championshipsViewModel: ChampsViewModel)
    fun inject(stakesFragment: StakesFragment)
    fun inject(restorePasswordDialogFragment: RestorePasswordDialogFragment)
    fun inject(registrationFragment: RegistrationFragment)
    fun inject(loginFragment: LoginFragment)
    /**
     * Injecting through ApiViewModel fills only the members declared in ApiViewModel and its
     * supertypes. A view model listed separately gets its own fields only when its own overload is
     * called.
     */
    fun inject(apiViewModel: ApiViewModel)
    fun inject(expressDialogFragment: ExpressDialogFragment)
    fun inject(freebetDialog: FreebetDialog)
    fun inject(favoritesFragment: FavoritesFragment)
    fun inject(loginFragment: LoginHostFragment)
    fun inject(resultDialogFragment: ResultDialogFragment)
    fun inject(totoDialogFragment: TotoDialogFragment)
    fun inject(historyFragment: HistoryFragment)

    fun inject(friendBonusVM: FriendBonusViewModel)
    fun inject(friendsViewModel: FriendsViewModel)
    fun inject(inviteViewModel: InviteViewModel)
    fun inject(friendsFragment: LiveHeaderFragment)

    fun inject(fragment: BasketFragment)
    fun inject(basketVM: BasketViewModel)
    fun inject(addStakeDialogVM: AddStakeDialogViewModel)
    fun inject(emailActionsFragment: EmailActionsFragment)
    fun inject(emailActionsVM: EmailActionsViewModel)
    fun inject(stakesVM: StakesViewModel)
    fun inject(cupisDepositMethodFragment: CupisDepositMethodFragment)
    fun inject(liveHeaderViewModel: LiveHeaderViewModel)
    fun inject(loginViewModel: LoginViewModel)
    fun inject(depositMethodFragment: DepositMethodFragment)

    fun inject(emailPreference: EmailPreference)
    fun inject(loginPreference: LoginPreference)
    fun inject(updateDialogFragment: UpdateDialogFragment)
    fun inject(updateManager: UpdateManager)
    fun inject(specialOfferVM: SpecialOfferViewModel)
    fun inject(changePasswordDialogFragment: ChangePasswordDialogFragment)
    fun inject(depositCupisWebActivity: DepositCupisWebActivity)
    fun inject(newIdentificationFragment: NewIdentificationFragment)
    fun inject(registerFragment: RegisterFragment)
    /**
     * The class is fully qualified because the cupis LoginFragment is already imported under the
     * same simple name. Both overloads can exist because their parameter types differ.
     */
    fun inject(loginFragment: ru.torlerel.app.ui.fragments.login.offshore.LoginFragment)
    /**
     * Like every entry here, this only fills fields on an existing instance; it never creates the
     * worker or any other listed object.
     */
    fun inject(checkUpdateWorker: CheckUpdateWorker)
    fun inject(baseRecoveryFragment : BaseRecoveryFragment)

}
