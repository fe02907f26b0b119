/*
 * Logs in with a login and a password. Tapping the login button, or pressing Done on the password
 * field, calls login(). It shows a WaitDialog and passes LoginData to LoginViewModel with a
 * success callback and an error callback. On success it marks the user as authorised, hands the
 * result to LoginActivity as the account authenticator result, and finishes that activity with
 * RESULT_OK. On error it shows the message on the password field or in a snackbar, depending on
 * the code. The casts mean the fragment must be hosted in LoginActivity.
 */
package ru.torlerel.app.ui.fragments.login.offshore

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.dialogs.RestorePasswordDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.viewmodels.LoginViewModel
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData

/**
 * Login of builds without CUPIS: account number or e-mail and password. Password recovery is the
 * phone-or-e-mail dialog; registration is RegisterFragment.
 */
class LoginFragment : BaseTorlerelFragment(), TextView.OnEditorActionListener {

    /**
     * Set by the injection in onCreate, so it is not available before that call.
     */
    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var authHelper: AuthHelper

    /**
     * Assigned in onViewCreated; login() reads their text at the time it is called.
     */
    private lateinit var mLoginEditText: EditText
    private lateinit var mPasswordEditText: EditText

    /**
     * Lazy, so the ViewModel is first fetched on the first login, when the fragment is attached.
     * It is scoped to this fragment.
     */
    private val loginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before anything uses the injected fields.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_login_email_cps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mLoginEditText = view.findViewById(R.id.editText_login)
        mPasswordEditText = view.findViewById(R.id.editText_password)
        mPasswordEditText.setOnEditorActionListener(this)
        // The button and the Done action both go to the same login().
        view.findViewById<Button>(R.id.button_login).setOnClickListener { login() }
        view.findViewById<TextView>(R.id.textView_recovery).setOnClickListener {
            // The recovery dialog is shown with the tag restore_password.
            RestorePasswordDialogFragment.newInstance().show(fragmentManager, "restore_password")
        }
        view.findViewById<TextView>(R.id.textView_register).setOnClickListener {
            (activity as LoginActivity).setRegistrationFragment()
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only the Done action logs in and is consumed. Any other action returns false and gets
        // its default handling.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            login()
            true
        } else false
    }

    private fun login() {
        // Each attempt creates and shows its own dialog, and the callbacks dismiss that same
        // instance.
        val waitDialog = WaitDialog(context)
        waitDialog.show()
        // The first field of LoginData is an empty string, and the type is LOGIN.
        val data = LoginData("", mLoginEditText.text.toString(), mPasswordEditText.text.toString(), LoginData.LoginType.LOGIN)
        loginViewModel.login(data, {
            // The result can arrive after the fragment has left its activity. The guard returns
            // before touching views or the activity.
            if (!isAdded) return@login
            waitDialog.dismiss()
            (activity as LoginActivity).run {
                authHelper.setAuth(true)
                // The value the view model passes to the success callback becomes the
                // authenticator result.
                setAccountAuthenticatorResult(it)
                setResult(Activity.RESULT_OK)
                finish()
            }
        }, {
            if (!isAdded) return@login
            waitDialog.dismiss()
            // Code -1 belongs to the password; other errors go to a snackbar.
            if (it.code == -1) {
                mPasswordEditText.error = it.error
            } else {
                // If the error has no message, the generic network error string is shown.
                Snackbar.make(mPasswordEditText, it.error ?: getString(R.string.error_network), Snackbar.LENGTH_SHORT).show()
            }
        })
    }

    companion object {
        /**
         * Creates the fragment with no arguments.
         */
        fun newInstance(): LoginFragment = LoginFragment()
    }
}
