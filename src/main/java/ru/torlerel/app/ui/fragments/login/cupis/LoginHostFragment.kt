/*
 * Shows a two-page login screen: a tab strip above a swipeable pager, with one tab per login
 * method. onCreate injects dependencies, turns the action bar's up button into an exit icon and
 * enables the options menu. onViewCreated builds the pager adapter on the child fragment manager
 * and binds the tabs to the pager. The options menu sends the up button to the activity's back
 * handling and the help item to getApi().startChat.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

class LoginHostFragment : BaseTorlerelFragment() {
    companion object {
        fun newInstance(): LoginHostFragment {
            return LoginHostFragment()
        }
    }

    @Inject protected lateinit var torlerelAccountManager: TorlerelAccountManager

    lateinit var mPagerAdapter: PagerAdapter
    lateinit var mViewPager: ViewPager
    lateinit var mTabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before torlerelAccountManager is read, or the lateinit access throws.
        TorlerelApplication.component.inject(this)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(ru.torlerel.app.R.drawable.icon_exit)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_host, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mViewPager = view.findViewById(R.id.login_viewpager)
        mTabLayout = view.findViewById(R.id.tabs)
        // Using childFragmentManager makes the page fragments children of this fragment, so they
        // are tied to its lifecycle rather than the activity's.
        mPagerAdapter = LoginPagerAdapter(childFragmentManager, activity)
        mViewPager.adapter = mPagerAdapter
        // This runs after the adapter is assigned so the tabs are built from it, taking their text
        // from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity.onBackPressed()
        }
        else if (item.itemId == R.id.action_help){
            getApi().startChat(activity)
        }
        // The super result is returned even after handling the home or help item.
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater) {
        inflater.inflate(R.menu.help_menu, menu)
    }

    /**
     * Has a fixed two pages. Position 0 is the phone login and every other position is the account
     * login.
     */
    inner class LoginPagerAdapter(fm: FragmentManager, private val mContext: Context) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> return LoginFragment.newInstancePhone()
                else -> return LoginFragment.newInstanceLogin()
            }
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * For example, position 1 gives the account string, a slash and the email string joined
         * into one title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            when (position) {
                0 -> return mContext.getString(R.string.login_type_phone_number)
                else -> return mContext.getString(R.string.login_type_account) + "/" +
                        mContext.getString(R.string.login_type_email)
            }
        }
    }
}
