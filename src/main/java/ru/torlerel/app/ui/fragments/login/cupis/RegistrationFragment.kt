/*
 * Shows a phone and email sign-up form, checks its fields, and registers the user through the api
 * object before handing the returned login to LoginActivity. The view is inflated in onCreateView
 * and wired in onViewCreated, and register() does the work when the button is pressed. register()
 * validates each field and stops at the first one that fails. It then runs an email check and the
 * registration call on the IO dispatcher inside this fragment's coroutine scope, and writes the
 * results back to the view through runOnResume. The coroutine job is cancelled in onDestroy, so no
 * pending call resumes after that.
 */
package ru.torlerel.app.ui.fragments.login.cupis

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import com.hbb20.CountryCodePicker
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.requireView
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.runOnResume

/**
 * Being its own CoroutineScope lets register() call launch directly, and every coroutine it starts
 * is a child of job.
 */
class RegistrationFragment : BaseTorlerelFragment(), CoroutineScope {

    /**
     * The lateinit fields are set by the inject call in onCreate; reading one before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var authHelper: AuthHelper

    @Inject
    lateinit var reports: Reports

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    /**
     * One index into three parallel string arrays, so the currency name, the numeric value and the
     * prefix all come from the same entry position.
     */
    private var mSelectedCurrencyIndex: Int = 0

    private val job = Job()

    /**
     * Main is the default dispatcher, so code after each withContext(Dispatchers.IO) block resumes
     * on the UI thread, where views may be touched.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onDestroy() {
        // Cancelling the parent job cancels every coroutine started by launch in register().
        job.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to happen here, before any view callback can reach register() and read the
        // injected fields.
        TorlerelApplication.component.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)

        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_exit)

        // Without this call, neither onCreateOptionsMenu nor onOptionsItemSelected is invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_registration, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /* Country code init */

        requireView().findViewById<CountryCodePicker>(R.id.ccp).setCustomMasterCountries("RU")
        // Linking the phone field to the picker lets isValidFullNumber and fullNumber in
        // register() be worked out from what the user typed.
        requireView().findViewById<CountryCodePicker>(R.id.ccp).registerCarrierNumberEditText(requireView().findViewById(R.id.editText_phone))

        val confirmCheckbox = requireView().findViewById<CheckBox>(R.id.checkBox_confirm)
        val htmlText = "Настоящим я подтверждаю, что ознакомлен и полностью согласен " +
                "с правилами организации деятельности АО «Пример» и &nbsp;<a " +
                "href=\"https://static.qiwi.com/ru/doc/oferta_lk.pdf\" target=\"_blank\" " +
                "class=\"red\">офертой</a>&nbsp; центра учета переводов интерактивных ставок КИВИ Банк" +
                " (АО).<br> <br>Даю свое согласие АО «Пример» на обработку, передачу и т.д. " +
                "моих персональных данных (&nbsp;<a href=\"https://bookmaker.example/assets/file/" +
                "soglasie.docx\" target=\"_blank\" class=\"red\">Приложение №6 к Приказу №18 от " +
                "26.05.2017 г.</a>&nbsp;).<br> <br>Я подтверждаю, что ознакомился и мне понятны " +
                "&nbsp;<a href=\"https://bookmaker.example/assets/file/55248222537.pdf\" target=\"_blank\" " +
                "class=\"red\">Правила приема ставок и выплаты выигрышей</a>&nbsp; и &nbsp;<a href=" +
                "\"https://bookmaker.example/assets/file/42811611325.pdf\" target=\"_blank\" class=\"red\">" +
                "Правила азартных игр</a>&nbsp;, установленные АО «Пример» (ОГРН 0000000000000), " +
                "а также выражаю свое согласие с данными Правилами. Также я подтверждаю свое согласие " +
                "стать участником <a href=\"https://bookmaker.example/assets/file/soglashenie.docx\" target=" +
                "\"_blank\" class=\"red\">Соглашения</a> об участии в азартной игре.<br>"

        // fromHtml turns the anchor tags into link spans, and LinkMovementMethod below makes those
        // spans respond to taps inside the checkbox label.
        val myResult = Html.fromHtml(htmlText)
        confirmCheckbox.text = myResult
        confirmCheckbox.setLinksClickable(true)
        confirmCheckbox.movementMethod = LinkMovementMethod.getInstance()

        requireView().findViewById<Button>(R.id.button_register).setOnClickListener { register() }
        // Clears any required-field error that register() set once the user toggles the box.
        requireView().findViewById<CheckBox>(R.id.checkBox_confirm).setOnCheckedChangeListener { _, _ ->
            requireView().findViewById<CheckBox>(R.id.checkBox_confirm).error = null
        }
    }


    /**
     * Each else-if branch is reached only when every earlier check passed, so at most one field
     * gets an error per tap. The confirmation box is required only when BuildConfig.CUPIS is true.
     */
    private fun register() {
        if (!requireView().findViewById<CountryCodePicker>(R.id.ccp).isValidFullNumber) {
            requireView().findViewById<AppCompatEditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
        } else if (requireView().findViewById<AppCompatEditText>(R.id.editText_phone).text.toString().length < 2) {
            requireView().findViewById<AppCompatEditText>(R.id.editText_phone).error = getString(R.string.error_field_required)
        } else if (BuildConfig.CUPIS && !requireView().findViewById<CheckBox>(R.id.checkBox_confirm).isChecked) {
            requireView().findViewById<CheckBox>(R.id.checkBox_confirm).error = getString(R.string.error_field_required)
        } else if (requireView().findViewById<AppCompatEditText>(R.id.editText_email).text.isNullOrBlank() || !Patterns.EMAIL_ADDRESS.toRegex().matches(requireView().findViewById<AppCompatEditText>(R.id.editText_email).text)) {
            requireView().findViewById<AppCompatEditText>(R.id.editText_email).error = getString(R.string.error_field_required)
        } else {
            val phone = requireView().findViewById<CountryCodePicker>(R.id.ccp).fullNumber
            var promo: String? = requireView().findViewById<AppCompatEditText>(R.id.editText_promo).text.toString()
            val email = requireView().findViewById<AppCompatEditText>(R.id.editText_email).text.toString()

            // Sends null instead of an empty string when no promo code was entered.
            if (TextUtils.isEmpty(promo)) promo = null


            launch {
                val checkEmail = withContext(Dispatchers.IO) {
                    api.call.checkEmail(email)
                }

                // A status of "3" from the email check stops the flow before registration and
                // marks the email field. A null response at any level is treated as not "3", so
                // registration proceeds.
                if (checkEmail?.mail?.status?.equals("3") == true) {
                    runOnResume(lifecycle) {
                        requireView().findViewById<AppCompatEditText>(R.id.editText_email).error = getString(R.string.incorrect_email_inserted)
                    }
                } else {
                    val data = withContext(Dispatchers.IO) {
                        api.call.register(phone, getCurrencyValue(), promo, email)
                    }

                    runOnResume(lifecycle) {
                        // Success requires err_code to be 0 and a non-null data payload; any other
                        // result falls through to the error cases below.
                        if (data?.error?.err_code == 0 && data.data != null) {
                            // The login passed on is the part before the first "_cps". For
                            // example, "u123_cps" becomes "u123", and a login without that marker
                            // is passed unchanged.
                            reports.onRegistration(data.data.l, getCurrencyName())
                            (activity as LoginActivity).setRegistrationLoginFragment(data.data.l.split("_cps")[0])
                        } else {
                            // The cases are tried in order: a null response shows the network
                            // error, then server messages, then err_desc. If none of these
                            // applies, nothing is shown.
                            when {
                                data == null -> Snackbar.make(requireView().findViewById<AppCompatEditText>(R.id.editText_phone), R.string.error_network, Snackbar.LENGTH_LONG).show()
                                data.data?.messages != null -> Snackbar.make(requireView().findViewById<AppCompatEditText>(R.id.editText_phone), data.data.messages, Snackbar.LENGTH_LONG).show()
                                data.error != null -> if (data.error.err_desc != null) {
                                    Snackbar.make(requireView().findViewById<AppCompatEditText>(R.id.editText_phone), data.error.err_desc, Snackbar.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the name at the same index used for the numeric value sent in register().
     */
    internal fun getCurrencyName(): String {
        val listStringsCurrency = this.resources.getStringArray(R.array.listStringsCurrency)
        return listStringsCurrency[mSelectedCurrencyIndex]
    }

    internal fun getCurrencyValue(): Int {
        val listStringsCurrency = this.resources.getStringArray(R.array.listStringsCurrencyValues)
        // toInt throws NumberFormatException if the entry at the index is not an integer string.
        return listStringsCurrency[mSelectedCurrencyIndex].toInt()
    }

    private fun getPrefix(): String {
        val listStringsCurrency = this.resources.getStringArray(R.array.listStringsPrefixValues)
        return listStringsCurrency[mSelectedCurrencyIndex]
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Home goes back, and the help item opens chat. The super result is returned in both
        // cases.
        when (item?.itemId) {
            android.R.id.home -> requireActivity().onBackPressed()
            R.id.action_help -> api.startChat(requireActivity())
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.help_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    companion object {
        fun newInstance(): RegistrationFragment {
            return RegistrationFragment()
        }
    }
}
