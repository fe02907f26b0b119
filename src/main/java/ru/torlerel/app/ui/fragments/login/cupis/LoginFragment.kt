/*
 * Login screen that shows a phone or a login/email form, depending on the argument set by its
 * factory methods, and refills it from saved LoginData. Submitting reads the fields, shows a
 * blocking spinner and passes a LoginData to LoginViewModel. On success it sets the auth flag in
 * AuthHelper and finishes the host LoginActivity with the account result. On failure it shows the
 * error on the password field or in a Snackbar. Recovery and registration links are handed to the
 * host, which every cast assumes is a LoginActivity.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.hbb20.CountryCodePicker

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.EventObserver
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.viewmodels.LoginViewModel.LoginData
import ru.torlerel.app.viewmodels.LoginViewModel

class LoginFragment : BaseTorlerelFragment(), TextView.OnEditorActionListener, CoroutineScope {
	/**
	 * Each read joins the main dispatcher with a new Job, so every login coroutine runs on the UI
	 * thread under its own Job.
	 */
	override val coroutineContext: CoroutineContext
		get() = Dispatchers.Main + Job()

	@Inject
	lateinit var reports: Reports

	@Inject
	lateinit var authHelper: AuthHelper

	@Inject
	lateinit var torlerelAccountManager: TorlerelAccountManager

	private lateinit var mPasswordEditText: EditText
	/**
	 * Nullable because findViewById returns null when the inflated layout lacks the view; uses go
	 * through safe calls, except in the phone branch of login().
	 */
	private var mLoginEditText: EditText? = null
	private var mLoginPhoneEditText: EditText? = null
	private lateinit var mLoginButton: Button
	private lateinit var mRegisterTextView: TextView
	private lateinit var mRecoveryTextView: TextView
	private var mCountryCodePicker: CountryCodePicker? = null

	internal val loginViewModel by lazy { ViewModelProviders.of(this).get(LoginViewModel::class.java) }
	/**
	 * Both are overwritten in login() before the LoginData is built, so these defaults only hold
	 * until the first attempt.
	 */
	internal var loginType = LoginData.LoginType.LOGIN
	internal var phonePrefix = "7"

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		TorlerelApplication.component.inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
							  savedInstanceState: Bundle?): View? =
			if (fragmentLoginType == LoginFragment.LOGIN_TYPE_PHONE) {
				inflater.inflate(R.layout.fragment_login_phone_cps, container, false)
			} else {
				inflater.inflate(R.layout.fragment_login_email_cps, container, false)
			}

	/**
	 * Needs arguments set by newInstancePhone or newInstanceLogin; otherwise the !! throws on
	 * first read.
	 */
	internal val fragmentLoginType by lazy { this.arguments!!.getString(LoginFragment.KEY_LOGIN_TYPE) }

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		mLoginEditText = view.findViewById(R.id.editText_login)
		mLoginPhoneEditText = view.findViewById(R.id.editText_login_phone)
		mPasswordEditText = view.findViewById(R.id.editText_password)
		mLoginButton = view.findViewById(R.id.button_login)
		mRecoveryTextView = view.findViewById(R.id.textView_recovery)
		mRegisterTextView = view.findViewById(R.id.textView_register)
		mCountryCodePicker = view.findViewById(R.id.ccp)

		// Limits the picker to RU and binds the phone field to it, so the picker can later give
		// back the full number.
		mCountryCodePicker?.setCustomMasterCountries("RU")
		mCountryCodePicker?.registerCarrierNumberEditText(mLoginPhoneEditText)

		mPasswordEditText.setOnEditorActionListener(this)
		mLoginButton.setOnClickListener { login() }

		mRecoveryTextView.setOnClickListener {
			(activity as LoginActivity).passwordRecovery()
		}
		mRegisterTextView.setOnClickListener {
			(activity as LoginActivity).setRegistrationFragment()
		}

		// The saved login refills the form. A phone login goes back through the picker so that
		// code and number are split again.
		LoginData.load(activity!!)?.let {
			if (it.loginType == LoginData.LoginType.PHONE) {
				mCountryCodePicker?.setFullNumber(it.login)
				mCountryCodePicker?.detectNetworkCountry(true)
			} else {
				mLoginPhoneEditText?.setText("")
				mLoginEditText?.setText(it.login)
			}
			mPasswordEditText.setText(it.password)
		}
	}

	/**
	 * Only the Done key submits; returning false leaves other IME actions to the system.
	 */
	override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
		return when (actionId) {
			EditorInfo.IME_ACTION_DONE -> {
				login()
				true
			}
			else -> false
		}
	}

	private fun login() {
		launch {
			val password = mPasswordEditText.text.toString()
			val login: String
			if (fragmentLoginType == LoginFragment.LOGIN_TYPE_PHONE) {
				loginType = LoginData.LoginType.PHONE
				// With country code "7" and fullNumber "71112223333", len is 1, login becomes
				// "1112223333" and phonePrefix "7".
				val len = mCountryCodePicker!!.selectedCountryCode.length
				login = mCountryCodePicker!!.fullNumber.substring(len)
				phonePrefix = mCountryCodePicker!!.fullNumber.substring(0, len)
			} else {
				loginType = LoginData.LoginType.LOGIN
				login = mLoginEditText?.text.toString()
			}

			// Not cancelable, so the spinner stays until one of the two callbacks below dismisses
			// it.
			val waitingDialog = ProgressDialog(context)
			waitingDialog.setCancelable(false)
			waitingDialog.setCanceledOnTouchOutside(false)
			waitingDialog.setMessage(context?.getString(R.string.dialog_wait))
			waitingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
			waitingDialog.show()

			// Registered on every attempt with the fragment as lifecycle owner; when the view
			// model posts this event, the identification screen opens.
			loginViewModel.startIdentification.observe(this@LoginFragment, EventObserver {
				IdentificationActivity.start(activity!!)
			})

			loginViewModel.login(LoginData(phonePrefix, login, password, loginType), {
				// The result can arrive after the fragment is detached, when activity is null and
				// the cast would fail, so it is dropped.
				if (!isAdded) return@login
				waitingDialog.dismiss()

				(activity as LoginActivity).run {
					with(authHelper) {
						setAuth(true)
					}

					// Hands the result to the account authenticator, then closes the login screen
					// with RESULT_OK.
					setAccountAuthenticatorResult(it)
					setResult(Activity.RESULT_OK)
					finish()
				}
			}, {
				if (!isAdded) return@login
				waitingDialog.dismiss()
				// Code -1 puts the message on the password field; any other code shows a Snackbar,
				// and error must then be non-null or the !! throws.
				if (it.code == -1) {
					mPasswordEditText.error = it.error
				} else {
					Snackbar.make(mPasswordEditText, it.error!!, Snackbar.LENGTH_SHORT).show()
				}
			})
		}
	}

	override fun onResume() {
		super.onResume()
		// Resize mode shrinks the window for the keyboard so the form and button stay reachable.
		activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
	}

	companion object {
		private val KEY_LOGIN_TYPE = "login_type"

		val LOGIN_TYPE_PHONE = "phone"
		val LOGIN_TYPE_LOGIN = "login"

		/**
		 * The factories set the argument that fragmentLoginType reads, so the fragment must be
		 * built through one of them.
		 */
		fun newInstancePhone(): LoginFragment = LoginFragment().apply {
			arguments = Bundle().apply {
				putString(KEY_LOGIN_TYPE, LOGIN_TYPE_PHONE)
			}
		}

		fun newInstanceLogin(): LoginFragment = LoginFragment().apply {
			arguments = Bundle().apply {
				putString(KEY_LOGIN_TYPE, LOGIN_TYPE_LOGIN)
			}
		}

		val KEY_REGISTER = "register"
	}
}
