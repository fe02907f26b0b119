/*
 * Shows the login it was given and logs in with the password typed into the field, keeping a
 * non-cancelable spinner up until the view model answers. On success it marks the user as
 * authorised, passes the connection data to the hosting LoginActivity as its authenticator result
 * and finishes it with RESULT_OK. On failure it shows the error inline on the password field or in
 * a Snackbar. A view-model event can open IdentificationActivity instead, and the auth helper's
 * asking runs only between onResume and onPause.
 */
package ru.torlerel.app.ui.activities

import android.app.Activity.RESULT_OK
import android.app.ProgressDialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_registration_login.*

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.EventObserver
import ru.torlerel.app.viewmodels.LoginViewModel

class RegistrationLoginFragment : BaseTorlerelFragment() {

    @Inject
    lateinit var authHelper: AuthHelper

    /**
     * Read lazily from the arguments that newInstance sets; the !! throws if the fragment was
     * created without arguments.
     */
    private val login: String? by lazy {
        arguments!!.getString(KEY_LOGIN)
    }

    /**
     * Scoped to this fragment by ViewModelProviders.of(this), so the same instance is reused for
     * as long as the fragment's ViewModel store lives.
     */
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must happen here, before onViewCreated and onResume touch authHelper, because
        // reading a lateinit property before assignment throws.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.button_login).setOnClickListener {
            login()
        }

        view.findViewById<AppCompatTextView>(R.id.textView_login).text = login
    }

    /**
     * Each tap shows a new spinner, re-registers the identification observer and sends one login
     * request; both callbacks dismiss the spinner.
     */
    private fun login() {
        val password = editText_sms_password.text.toString()

        val waitingDialog = ProgressDialog(context)
        // Not cancelable by back or by an outside touch, so the user cannot interact until a
        // callback dismisses it.
        waitingDialog.setCancelable(false)
        waitingDialog.setCanceledOnTouchOutside(false)
        waitingDialog.setMessage(context!!.getString(R.string.dialog_wait))
        waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        waitingDialog.show()

        // Removing earlier observers first stops repeated taps from stacking observers that would
        // each launch IdentificationActivity.
        loginViewModel.startIdentification.removeObservers(this)
        loginViewModel.startIdentification.observe(this, EventObserver {
            IdentificationActivity.start(activity!!)
        })

        // The success callback casts activity to LoginActivity, so hosting this fragment in any
        // other activity throws ClassCastException.
        loginViewModel.login(
            LoginViewModel.LoginData("", login!!, password, LoginViewModel.LoginData.LoginType.LOGIN),
            success = { connectData ->
                waitingDialog.dismiss()
                (activity as LoginActivity).let { loginActivity ->
                    authHelper.setAuth(true)

                    // The result is set before finish() so the caller receives it when this
                    // activity closes.
                    loginActivity.setAccountAuthenticatorResult(connectData)
                    loginActivity.setResult(RESULT_OK)
                    loginActivity.finish()
                }
            },
            error = { errorResponse ->
                waitingDialog.dismiss()
                if (errorResponse.code == -1) {
                    // An error code of -1 is shown on the password field itself; any other code
                    // goes to a Snackbar, where error!! throws if the message is null.
                    editText_sms_password.error = errorResponse.error
                } else {
                    Snackbar.make(editText_sms_password, errorResponse.error!!, Snackbar.LENGTH_SHORT)
                        .show()
                }
            })
    }

    override fun onResume() {
        super.onResume()

        // Paired with stopAskAuth in onPause, so asking runs only while the fragment is resumed.
        authHelper.startAskAuth()
    }

    override fun onPause() {
        super.onPause()

        authHelper.stopAskAuth()
    }

    companion object {
        private val KEY_LOGIN = "login"

        /**
         * The only place KEY_LOGIN is set; a fragment built any other way fails on the first read
         * of login.
         */
        fun newInstance(login: String): RegistrationLoginFragment {
            val fragment = RegistrationLoginFragment()

            val args = Bundle()
            args.putString(KEY_LOGIN, login)

            fragment.arguments = args

            return fragment
        }
    }
}
