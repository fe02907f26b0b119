/*
 * Hosts prefFragment in the container; the fragment is added only when none is there yet. The
 * fragment injects the api, inflates R.xml.settings, removes the account category when no one is
 * logged in, and wires each entry's click through onClick. The country summary is set once at
 * creation and then kept current by a shared preference listener, which is registered only between
 * onResume and onPause.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.preference.Preference
import android.support.v7.preference.PreferenceFragmentCompat
import android.view.MenuItem

import javax.inject.Inject

import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.logoutAccount
import ru.torlerel.app.helpers.TorlerelEmailValidator
import ru.torlerel.app.ui.activities.cupis.EmailActionsActivity
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.SelectCountryDialogFragment

/**
 * The settings screen (R.xml.settings): bet options, sum steps, notifications and country, and,
 * for a logged-in user, the account: login, e-mail, personal data, password and log out.
 */
class SettingsActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, SettingsActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setTitle(R.string.title_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // After recreation the fragment manager has already restored the fragment, so adding
        // another one would stack a duplicate.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, prefFragment())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Needs a public no-argument constructor, because the fragment manager recreates it by
     * reflection.
     */
    class prefFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

        @Inject
        lateinit var api: TorlerelApi

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            TorlerelApplication.component.inject(this)
            addPreferencesFromResource(R.xml.settings)

            // The account entries make sense only with an account.
            if (!api.isLoggedIn()) {
                // After the category is removed, findPreference no longer finds its entries, so
                // onClick attaches no listener to them.
                findPreference(KEY_ACCOUNT)?.let { preferenceScreen.removePreference(it) }
            }

            onClick(KEY_COUNTRY) {
                SelectCountryDialogFragment().show(fragmentManager, "country")
            }
            onClick(KEY_EMAIL) {
                // A placeholder address (or none) has to be replaced by a real one first.
                val email = (activity as BaseTorlerelActivity).torlerelAccountManager.userInfo.value?.email
                // The flag is true when there is no e-mail or the address passes isTorlerelEmail;
                // otherwise EmailActionsActivity gets false.
                EmailActionsActivity.start(requireContext(), email == null || TorlerelEmailValidator.isTorlerelEmail(email))
            }
            onClick(KEY_USER_EDIT) {
                UserEditActivity.start(requireContext())
            }
            onClick(KEY_CHANGE_PASSWORD) {
                ChangePasswordDialogFragment.newInstance().show(fragmentManager, "change_password")
            }
            onClick(KEY_LOGOUT) {
                AlertDialog.Builder(requireContext())
                        .setMessage(R.string.settings_logout_confirm)
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .setPositiveButton(R.string.settings_logout) { _, _ -> logout() }
                        .show()
            }
            updateCountrySummary()
        }

        /**
         * Returning true marks the click as handled. A key that findPreference does not find gets
         * no listener, with no error.
         */
        private fun onClick(key: String, action: () -> Unit) {
            findPreference(key)?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                action()
                true
            }
        }

        /**
         * Removes the account; logoutAccount then closes this screen.
         */
        private fun logout() {
            val activity = requireActivity() as BaseTorlerelActivity
            // Without an account nothing happens and the dialog just closes.
            val account = api.getAccount() ?: return
            // The logout runs in the activity's coroutine scope, since logoutAccount takes the
            // activity.
            activity.launch {
                api.logoutAccount(account, activity)
            }
        }

        override fun onResume() {
            super.onResume()
            // Paired with the unregister in onPause, so the listener is attached only while the
            // fragment is resumed.
            preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
        }

        override fun onPause() {
            preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
            super.onPause()
        }

        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
            // Only the country entry has a summary derived from its value; other keys are ignored.
            if (key == KEY_COUNTRY) updateCountrySummary()
        }

        /** Shows the chosen country's name, taken from the same index of the two country arrays. */
        private fun updateCountrySummary() {
            val preference = findPreference(KEY_COUNTRY) ?: return
            val values = resources.getStringArray(R.array.listSettingsCountriesValues)
            val names = resources.getStringArray(R.array.listSettingsCountries)
            val value = preferenceManager.sharedPreferences.getString(KEY_COUNTRY, null)
            // For example, with values ["ru","kz"], names ["Russia","Kazakhstan"] and a stored
            // "kz", index is 1 and the summary reads Kazakhstan. A null or unknown value gives -1,
            // which clears the summary.
            val index = values.indexOf(value)
            preference.summary = if (index in names.indices) names[index] else null
        }

        companion object {
            /**
             * These must match the keys in R.xml.settings, or findPreference returns null and the
             * entry does nothing.
             */
            const val KEY_ACCOUNT = "accountCategory"
            const val KEY_COUNTRY = "countryPref"
            const val KEY_EMAIL = "emailPref"
            const val KEY_USER_EDIT = "userEditPref"
            const val KEY_CHANGE_PASSWORD = "changePasswordPref"
            const val KEY_LOGOUT = "logoutPref"
        }
    }
}
