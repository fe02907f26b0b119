/*
 * Hosts the login and registration screens in one container, picking between two fragment sets by
 * the BuildConfig.CUPIS flag. Callers open it through the companion starters. The registration
 * starter adds an extra that onResume reads to place registration on top of login. Fragments are
 * added only while the container is empty, so resuming keeps the current screen. Registration
 * screens go on the back stack, and onBackPressed pops them before leaving the activity.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.login.cupis.LoginHostFragment
import ru.torlerel.app.ui.fragments.login.cupis.RegistrationFragment
import ru.torlerel.app.ui.fragments.login.offshore.LoginFragment
import ru.torlerel.app.ui.fragments.login.offshore.RegisterFragment

class LoginActivity : BaseLoginActivity() {

    companion object {

        /**
         * Only the presence of this extra is checked in onResume, never its value.
         */
        private val KEY_REGISTRATION = "registration"
        val EXTRA_TOKEN_TYPE = "token_type"

        fun startLogin(context: Context) {
            val starter = Intent(context, LoginActivity::class.java)
            context.startActivity(starter)
        }

        fun startRegistration(context: Context) {
            val starter = Intent(context, LoginActivity::class.java)
            starter.putExtra(KEY_REGISTRATION, true)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
    }

    override fun onResume() {
        super.onResume()
        // The container is empty only before the first commit; after recreation the fragment
        // manager restores the shown fragment, so nothing is added twice.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.container)
        if (currentFragment == null) {
            if (intent.hasExtra(KEY_REGISTRATION)) {
                // Login is committed first without a back stack entry, and registration then
                // replaces it with one, so Back from registration returns to login.
                setLoginFragment()
                setRegistrationFragment()
            } else {
                setLoginFragment()
            }
        }
    }

    override fun onBackPressed() {
        // Each press pops one entry; with none left, the default behaviour closes the activity.
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

    fun setLoginFragment() {
        // This is the root screen, so it is not added to the back stack.
        val fragment: BaseTorlerelFragment = if (BuildConfig.CUPIS) {
            LoginHostFragment.newInstance()
        } else {
            LoginFragment.newInstance()
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    fun setRegistrationFragment() {
        val fragment: Fragment = if (BuildConfig.CUPIS) {
            RegistrationFragment.newInstance()
        } else {
            RegisterFragment.newInstance()
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack("registration")
            .commit()
    }

    /**
     * The given login is passed to the new fragment, and Back returns to the screen that was shown
     * before it.
     */
    fun setRegistrationLoginFragment(login: String) {
        val fragment = RegistrationLoginFragment.newInstance(login)
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .addToBackStack("registration_login")
            .commit()
    }

    fun passwordRecovery() {
        PasswordRecoveryActivity.start(this)
    }
}
