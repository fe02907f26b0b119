/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments in the shared
 * container or start other activities, plus an action bar with a search field and a basket badge.
 * On creation it injects its managers and creates the view model. It then binds the drawer header
 * views and subscribes to the account manager's user, bonus, balance and restriction streams,
 * which decide which header layout and drawer items are visible. Basket counts arrive through
 * onBasketUpdate from BasketManager and from the menu and resume hooks. Search expansion pushes a
 * fragment tagged "search" that the query callbacks look up by that tag.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.Observer
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ProcessLifecycleOwner
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.MenuItemCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import javax.inject.Inject

import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.controllers.basket.UpdatableBasket
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.PromoCodeFragment
import ru.torlerel.app.ui.fragments.SpecialOfferFragment
import ru.torlerel.app.ui.fragments.favorites.FavoritesFragment
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment
import ru.torlerel.app.ui.fragments.line.LiveHeaderFragment
import ru.torlerel.app.ui.fragments.line.SearchFragment
import ru.torlerel.app.ui.fragments.line.SportsFragment
import ru.torlerel.app.ui.fragments.promo.PromoListFragment
import ru.torlerel.app.ui.fragments.promo.promo16.Promo16ListFragment
import ru.torlerel.app.ui.fragments.referrals.ReferralsContainerFragment
import ru.torlerel.app.ui.utils.DrawerLayout.OpenDrawerListener
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.utils.toString
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * Listens to itself in several roles: drawer item clicks, basket updates, search text and expand
 * events, and process lifecycle events through the annotated methods below.
 */
class MainActivity : ConfirmExitActivity(), NavigationView.OnNavigationItemSelectedListener, UpdatableBasket.IBasketUpdateListener, SearchView.OnQueryTextListener, MenuItemCompat.OnActionExpandListener, LifecycleObserver {

    /**
     * Declared but not read or written anywhere in this class.
     */
    private var mUpdateDialog: AlertDialog? = null
    /**
     * Set in onCreateOptionsMenu. It stays null until the options menu has been created.
     */
    private var mSearchView: SearchView? = null

    /**
     * Filled by the component's inject call in onCreate, so it must not be touched before that
     * call.
     */
    @Inject
    lateinit var mBasketManager: BasketManager

    /**
     * Badge text inside the action bar's basket item. It stays null until onCreateOptionsMenu
     * runs, which is why every write to it uses a null-safe call.
     */
    private var mBasketCount: TextView? = null
    private lateinit var textUserMoney: TextView
    private lateinit var layoutUserBonus: View
    private lateinit var textUserBonus: TextView
    @Inject
    lateinit var updateManager: UpdateManager
    private lateinit var layoutLogin: View
    private lateinit var layoutUser: View
    private lateinit var layoutActions: View
    private lateinit var banner16: ImageView
    /**
     * Fetched through ViewModelProviders, so the same instance survives configuration changes of
     * this activity.
     */
    private lateinit var model: MainViewModel
    /**
     * Despite its name, this follows the whole process's foreground state through
     * ProcessLifecycleOwner, not this activity's own start and stop. initBonusDialog also clears
     * it, so the activation dialog appears only once per foreground period.
     */
    private var isActivityStarted: Boolean = false
    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first: the next lines use the injected managers, and reading a
        // lateinit field before it is set throws.
        TorlerelApplication.component.inject(this)
        model = ViewModelProviders.of(this).get(MainViewModel::class.java)
        mBasketManager.addUpdateListener(this)

        setContentView(R.layout.activity_main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { _ ->
            BasketActivity.start(this)
        }

        val toggle = ActionBarDrawerToggle(
                this, findViewById<DrawerLayout>(R.id.drawer_layout), findViewById<Toolbar>(R.id.toolbar), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(toggle)
        // Each time the drawer opens with a non-empty login, the account state is refreshed
        // synchronously. The separate balance refresh runs only when that synchronous call returns
        // false.
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(OpenDrawerListener {
            if (!TextUtils.isEmpty(api.login)) {
                if (!torlerelAccountManager.updateAccountStateSync()) {
                    torlerelAccountManager.updateUserBalance()
                }
            }
        })
        toggle.syncState()
        // Item index 1 below is a position in the menu, not an id, so reordering the drawer menu
        // resource changes which screen opens first.
        val nav_view = findViewById<NavigationView>(R.id.nav_view)
        nav_view.setNavigationItemSelectedListener(this)
        // On first creation only, marks item 1 as checked and loads its screen directly. The back
        // stack is empty at this point.
        if (savedInstanceState == null) {
            nav_view.menu.getItem(1).isChecked = true
            onNavigationItemSelected(nav_view.menu.getItem(1))
        }
        // Assigns the lateinit header views that the observers below write to, so it must stay
        // ahead of those observer registrations.
        setupHeader(nav_view)
        // Toggles the header layouts and the logged-in drawer items by whether api.login is empty,
        // not by the emitted user object. The balance observer also writes layoutUser and
        // layoutLogin, so whichever stream emits last decides what is visible.
        torlerelAccountManager.userInfo.observe(this, Observer {
            if (!TextUtils.isEmpty(api.login)) {
                model.setUser(true)
                layoutUser.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                layoutActions.visibility = View.VISIBLE
                showMenuItems()

            } else {
                layoutUser.visibility = View.GONE
                layoutLogin.visibility = View.VISIBLE
                layoutActions.visibility = View.GONE
                hideMenuItems()
            }
            // The activation dialog appears only when isActivationNeed is true and the process is
            // in the foreground. Emissions that arrive while the process is in the background are
            // dropped, not queued.
            if (it?.isActivationNeed != null && isActivityStarted){
                if (it.isActivationNeed!!){
                    initBonusDialog()
                }
            }
        })
        torlerelAccountManager.bonusesInfo.observe(this, Observer {
            if (it?.bonuses != null && it.bonuses!!.isNotEmpty()) {
                // Each bonus sum is truncated to an Int before adding, so sums of 150.7 and 49.9
                // produce a total of 199, not 200.
                var bonusesSum = 0
                for(bonus in it.bonuses!!){
                   bonusesSum += bonus.sum.toInt()
                }
                // The currency sign comes from whatever balance is cached now. If the balance has
                // not arrived yet, the text has no sign until the balance observer redraws it.
                textUserBonus.text = "${bonusesSum} ${torlerelAccountManager.balanceInfo.value?.currencySign ?: ""}"
            } else {
                textUserBonus.text = "0 ${torlerelAccountManager.balanceInfo.value?.currencySign ?: ""}"
            }
        })
        // Rebuilds the bonus text from the cached bonuses every time the balance changes, which
        // adds the currency sign once the balance arrives. With no cached bonuses the text becomes
        // 0 followed by the sign.
        torlerelAccountManager.balanceInfo.observe(this, Observer {
            val bonuses = torlerelAccountManager.bonusesInfo.value?.bonuses
            textUserBonus.text = "${bonuses?.sumBy { b -> b.sum.toInt() } ?: 0} ${it?.currencySign ?: ""}"
            // The money line shows only when a login exists and both currency and sum are present.
            // Otherwise the login layout takes over, even for a user the userInfo observer has
            // already shown.
            if (!TextUtils.isEmpty(api.login) && it?.currency != null && it.sum != null) {
                layoutUser.visibility = View.VISIBLE
                layoutLogin.visibility = View.GONE
                // The decimals count is read from the cached balance value and falls back to 0
                // when it is missing.
                textUserMoney.text = String.format("%s %s",
                        it.sum!!.toString(torlerelAccountManager.balanceInfo.value?.decimals
                                ?: 0),
                        it.currencySign)
            } else {
                layoutUser.visibility = View.GONE
                layoutLogin.visibility = View.VISIBLE
            }
        })
        // Hides the identification item once any cps entry is present. Nothing here makes the item
        // visible again after that.
        torlerelAccountManager.restrictionInfo.observe(this, Observer {
            if (it?.cps != null && it.cps!!.isNotEmpty())
                hideIdentificationItem()
        })

        // Registers with the process lifecycle, not this activity's, so onActivityInForeground and
        // onActivityInBackground follow the app as a whole. onDestroy removes the registration,
        // and without that removal the destroyed activity would keep receiving these events.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        // In builds where CUPIS is false, a second restriction observer starts UserAcceptActivity
        // every time an emission has not_accepted set.
        if (!BuildConfig.CUPIS)
            torlerelAccountManager.restrictionInfo.observe(this, Observer {
                if (it != null && it.not_accepted)
                    UserAcceptActivity.start(this)
            })
        checkIntent(intent)
    }

    /**
     * Fires when the process as a whole moves to the foreground, enabling the activation dialog in
     * the userInfo observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityInForeground() {
        isActivityStarted = true
    }

    /**
     * Fires when the process moves to the background. ProcessLifecycleOwner sends this event a
     * short time after the last activity stops, not at once.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityInBackground() {
        isActivityStarted = false
    }

    /**
     * Builds a cancelable dialog from a custom layout whose OK button only dismisses it. Clearing
     * the foreground flag afterwards stops repeated userInfo emissions from stacking more dialogs.
     */
    private fun initBonusDialog() {
        val dialogView = layoutInflater.inflate(R.layout.layout_bonus_dialog, null)
        val okButton = dialogView.findViewById<Button>(R.id.ok_button)
        val dialog = AlertDialog.Builder(this, R.style.BonusDialog)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        dialog.show()
        okButton.setOnClickListener{
            dialog.dismiss()
        }
        isActivityStarted = false
    }

    /**
     * An open drawer consumes the back press. Only when the drawer is closed does the press go to
     * the superclass.
     */
    override fun onBackPressed() {

        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }

    }

    /**
     * Lets an already running instance react to the same "goto" and "data" extras as a fresh
     * launch.
     */
    public override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIntent(intent)
    }

    /**
     * Runs two independent checks, so an intent carrying both "goto" = "history" and a "cash"
     * action commits two history transactions.
     */
    fun checkIntent(intent: Intent?) {

        when (intent?.getStringExtra("goto")) {
            "history" -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, HistoryFragment.newInstance()).addToBackStack("history").commit()
            }
        }

        // The "data" extra is expected to be a JSON object. A non-JSON string or a missing
        // "action" key makes getString throw JSONException, which is printed and causes no
        // navigation.
        val data = intent?.getStringExtra("data")
        try {
            if (data != null && JSONObject(data).getString("action") == "cash") {
                supportFragmentManager.beginTransaction().replace(R.id.container, HistoryFragment.newInstance()).addToBackStack("history").commit()
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
        }

    }

    /**
     * Each time the menu is built, it wires the search callbacks, binds the basket badge and
     * pushes the current basket count into that badge.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.activity_main_basket, menu)
        val menuItem = menu.findItem(R.id.action_search)
        MenuItemCompat.setOnActionExpandListener(menuItem, this)
        mSearchView = MenuItemCompat.getActionView(menuItem) as SearchView
        mSearchView!!.setOnQueryTextListener(this)
        val basketMenu = menu.findItem(R.id.badge)
        // Only a value that is exactly true shows the basket item, so null hides it.
        model.showBasket.observe(this, Observer {
            basketMenu.isVisible = it == true
        })
        val item_view = MenuItemCompat.getActionView(menu.findItem(R.id.badge))
        item_view.setOnClickListener {
            BasketActivity.start(this)
        }
        mBasketCount = item_view.findViewById<TextView>(R.id.textView_badge)

        // Called here because mBasketCount has only just been assigned. Earlier basket updates
        // could not reach the badge.
        onBasketUpdate(mBasketManager.count)
        return super.onCreateOptionsMenu(menu)
    }

    private fun hideMenuItems() {
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val nav_menu = navView.menu
        nav_menu.findItem(R.id.nav_basket).isVisible = false
        nav_menu.findItem(R.id.nav_history).isVisible = false
        if (!BuildConfig.CUPIS)
            nav_menu.findItem(R.id.nav_referrals).isVisible = false
        else
            nav_menu.findItem(R.id.nav_referrals).isVisible = false
    }

    /**
     * Shows basket and history. The referrals item becomes visible only in builds where CUPIS is
     * true.
     */
    private fun showMenuItems() {
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val nav_menu = navView.menu
        nav_menu.findItem(R.id.nav_basket).isVisible = true
        nav_menu.findItem(R.id.nav_history).isVisible = true
        if (!BuildConfig.CUPIS)
            nav_menu.findItem(R.id.nav_referrals).isVisible = false
        else
            nav_menu.findItem(R.id.nav_referrals).isVisible = true
    }

    /**
     * Called from the restriction observer. It only hides the item and never shows it.
     */
    fun hideIdentificationItem() {
        val navView = findViewById<NavigationView>(R.id.nav_view)
        val nav_menu = navView.menu
        nav_menu.findItem(R.id.nav_identification).isVisible = false
    }

    /**
     * The badge id is also handled through its action view's own click listener in
     * onCreateOptionsMenu. This branch covers clicks on the menu item itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId

        when (id) {
            R.id.badge -> {
                BasketActivity.start(this)
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Fragment items replace the container's content and are added to the back stack under a name.
     * Activity and intent items leave the back stack alone. The drawer closes afterwards for every
     * item, and the method always returns true so the item shows as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId

        when (id) {
            R.id.nav_reg_promocode -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, PromoCodeFragment.newInstance()).addToBackStack("promocode").commit()
            }
            R.id.nav_promo -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, SpecialOfferFragment.newInstance()).addToBackStack("promo").commit()
            }
            // Logged-out users, meaning those with a null login on the cached userInfo, get a
            // dialog that offers to log in instead of the promo list.
            R.id.nav_actions -> {
                val userInfo = torlerelAccountManager.userInfo.value
                if (userInfo?.login == null) {
                    AlertDialog.Builder(this)
                            .setMessage(R.string.actions_not_auth)
                            .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                            .setPositiveButton(R.string.action_login) { _, _ ->
                                LoginActivity.startLogin(this)
                            }
                            .show()
                } else {
                    supportFragmentManager.beginTransaction().replace(R.id.container, PromoListFragment.newInstance()).addToBackStack("promo").commit()
                }
            }
            R.id.nav_favorites -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, FavoritesFragment.newInstance()).addToBackStack("favorites").commit()
            }
            R.id.nav_history -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, HistoryFragment.newInstance()).addToBackStack("history").commit()
            }
            R.id.nav_line -> {
                val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, SportsFragment.newInstance(false))
                // On first launch the back stack is empty, so the line screen is not added to it
                // and Back from it reaches the superclass handler. Once other entries exist, it is
                // pushed like the other screens.
                if (supportFragmentManager.backStackEntryCount != 0) {
                    transaction.addToBackStack("line")
                }
                transaction.commit()
            }
            R.id.nav_basket -> {
                BasketActivity.start(this)
            }
            R.id.nav_live -> {
                val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, LiveHeaderFragment.newInstance())
                if (supportFragmentManager.backStackEntryCount != 0) {
                    transaction.addToBackStack("live")
                }
                transaction.commit()
            }
            R.id.nav_toto -> {
                TotoActivity.start(this)
            }
            R.id.nav_live_chat -> {
                api.startChat(this)
            }
            R.id.nav_info -> {
                val url = "https://m.bookmaker.example/mobile-docs/"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
            R.id.nav_help -> {
                val i = Intent(Intent.ACTION_SENDTO)
                i.data = Uri.parse("mailto:help@support.example")
                startActivity(i)
            }
            // CUPIS builds open the rules address from remote config in an external viewer. Other
            // builds open RulesActivity.
            R.id.nav_rules -> {
                if (BuildConfig.CUPIS) {
                    val url = remoteConfig.getTextConfig().rulesUrl
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)
                    startActivity(i)
                } else
                    RulesActivity.start(this)
            }
            R.id.nav_bet_games -> {
                BetGamesActivity.start(this)
            }
            R.id.nav_referrals -> {
                supportFragmentManager.beginTransaction().replace(R.id.container, ReferralsContainerFragment.newInstance()).addToBackStack("referrals").commit()
            }
            R.id.nav_identification -> {
                IdentificationActivity.start(this)
            }
        }

        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Re-applies the current basket count each time the activity resumes.
     */
    public override fun onResume() {
        super.onResume()
        onBasketUpdate(mBasketManager.count)
    }

    /**
     * Passes the framework fragmentManager to updateManager, not supportFragmentManager.
     */
    public override fun onStart() {
        super.onStart()
        updateManager.onActivityStarted(fragmentManager)
    }

    public override fun onStop() {
        super.onStop()
    }

    /**
     * Removes the process lifecycle registration added in onCreate before the activity is torn
     * down.
     */
    override fun onDestroy() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        super.onDestroy()
    }

    private fun setupHeader(nav_view: NavigationView) {
        // Reads header view 0, so the header layout is expected to be the drawer's first header.
        val header_view = nav_view.getHeaderView(0)
        textUserMoney = header_view.findViewById<TextView>(R.id.textView_header_user_money)
        layoutUserBonus = header_view.findViewById<View>(R.id.linearLayout_header_user_bonus)
        textUserBonus = header_view.findViewById<TextView>(R.id.textView_header_user_bonus)
        layoutLogin = header_view.findViewById<View>(R.id.layout_enter)
        layoutUser = header_view.findViewById<View>(R.id.layout_user)
        layoutActions = header_view.findViewById<View>(R.id.actions_layout)
        banner16 = header_view.findViewById<ImageView>(R.id.banner_16)


        header_view.findViewById<Button>(R.id.button_login).setOnClickListener {
            LoginActivity.startLogin(this)
        }
        header_view.findViewById<Button>(R.id.button_register).setOnClickListener {
            LoginActivity.startRegistration(this)
        }
        // Withdraw and deposit check api.isLoggedIn() at click time, and send the user to login
        // when it returns false.
        header_view.findViewById<View>(R.id.button_withdraw).setOnClickListener {
            when (api.isLoggedIn()) {
                true -> DepositActivity.startWithdraw(this, torlerelAccountManager)
                false -> LoginActivity.startLogin(this)
            }
        }
        header_view.findViewById<View>(R.id.button_deposit).setOnClickListener {
            when (api.isLoggedIn()) {
                true -> DepositActivity.startDeposit(this, torlerelAccountManager)
                false -> LoginActivity.startLogin(this)
            }
        }
        header_view.findViewById<View>(R.id.button_settings).setOnClickListener {
            SettingsActivity.start(this)
        }
        layoutUser.setOnClickListener {
            val activity = Intent(this, UserBalanceActivity::class.java)
            startActivity(activity)
        }
        // Banner visibility is read from remote config once per header setup. Config changes after
        // that do not show or hide it until the activity is created again.
        if (remoteConfig.getAct16Config().getBannerVisibility()){
            banner16.visibility = View.VISIBLE
        } else {
            banner16.visibility = View.GONE
        }
        // Uses the same logged-out dialog as the actions item. The drawer closes whichever branch
        // runs.
        banner16.setOnClickListener {
            val userInfo = torlerelAccountManager.userInfo.value
            if (userInfo?.login == null) {
                AlertDialog.Builder(this)
                    .setMessage(R.string.actions_not_auth)
                    .setNegativeButton(R.string.dialog_cancel) { _, _ -> }
                    .setPositiveButton(R.string.action_login) { _, _ ->
                        LoginActivity.startLogin(this)
                    }
                    .show()
            } else {
                supportFragmentManager.beginTransaction().replace(R.id.container, Promo16ListFragment.newInstance()).addToBackStack("promo16_list").commit()
            }
            val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawer?.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * Does the view work inside launch. A count of 0 makes the badge INVISIBLE, so it keeps its
     * space, and clears the drawer text. A count of 3 shows "3" in both places.
     */
    override fun onBasketUpdate(count: Int) {
        launch {
            // Expects the basket drawer item's action view to be a TextView. Any other view type
            // makes this cast throw.
            val side_basket_view = findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_basket).actionView as TextView
            if (count == 0) {
                mBasketCount?.visibility = View.INVISIBLE
                side_basket_view.text = null
            } else {
                mBasketCount?.visibility = View.VISIBLE
                mBasketCount?.text = count.toString()
                side_basket_view.text = count.toString()
            }
        }
    }

    /**
     * Adds rather than replaces, so the current screen stays under the search fragment. The
     * "search" tag is how the query callbacks find it, and the back stack name is how collapse
     * recognises it.
     */
    override fun onMenuItemActionExpand(item: MenuItem): Boolean {
        supportFragmentManager.beginTransaction().add(R.id.container, SearchFragment.newInstance(""), "search").addToBackStack("search").commit()
        return true
    }

    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        // Pops the top entry only when it is the search transaction.
        val count = supportFragmentManager.backStackEntryCount
        // If another transaction, such as history from checkIntent, was pushed on top while
        // searching, nothing is popped and the search fragment stays under it.
        if (count > 0 && supportFragmentManager.getBackStackEntryAt(count - 1).name == "search")
            supportFragmentManager.popBackStack()
        return true
    }

    /**
     * Returns false when no search fragment is found, which leaves the submit to the SearchView's
     * default handling.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("search")
        if (fragment is SearchFragment) {
            fragment.setQuery(query)
            // Drops focus from the search field after a submitted query.
            mSearchView!!.clearFocus()
            return true
        }
        return false
    }

    /**
     * Forwards each keystroke to the search fragment's debounced setter. Submit uses the immediate
     * setQuery instead.
     */
    override fun onQueryTextChange(newText: String): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("search")
        if (fragment is SearchFragment) {
            fragment.setQueryDebounced(newText)
            return true
        }
        return false
    }

    companion object {
        /**
         * Starts a plain intent with no flags.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java))
        }
    }

}
