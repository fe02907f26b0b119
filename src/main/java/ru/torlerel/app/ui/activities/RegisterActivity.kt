/*
 * Collects a phone number, an optional promo code and, when BuildConfig.CUPIS is set, a ticked
 * consent checkbox, then registers the user through api.call.register. onCreate connects the
 * country-code picker to the phone field and puts HTML consent text with clickable links into the
 * checkbox. register() validates the input and runs the call on Dispatchers.IO inside a coroutine
 * launched from this scope, then either shows a Snackbar or reports the registration and finishes.
 * The auth helper is started in onResume and stopped in onPause. The currency name and value come
 * from parallel string arrays read at the same index.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_register.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.utils.reports.Reports

class RegisterActivity  : BaseTorlerelActivity(), View.OnClickListener, CoroutineScope {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Index shared by the currency string arrays. It must be within the bounds of each array read
     * below, or the getters throw.
     */
    private var mSelectedCurrencyIndex: Int = 0

    @Inject
    lateinit var mAuthHelper: AuthHelper

    @Inject
    lateinit var reports: Reports

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_exit)
        // Fills the lateinit fields mAuthHelper and reports, so nothing may use them before this
        // line.
        TorlerelApplication.component.inject(this)

        // Links the picker to the phone field so that isValidFullNumber and fullNumber combine the
        // selected country code with the typed digits.
        ccp.registerCarrierNumberEditText(editText_phone)
        val checkBox = checkBox_confirm
        val str = "Настоящим я подтверждаю, что ознакомлен и полностью согласен с правилами организации деятельности Компания «Пример» и &nbsp;<a href=\"https://static.qiwi.com/ru/doc/oferta_lk.pdf\" target=\"_blank\" class=\"red\">офертой</a>&nbsp; центра учета переводов интерактивных ставок КИВИ Банк (АО).<br>" +
                " <br>Даю свое согласие Компания «Пример» на обработку, передачу и т.д. моих персональных данных (&nbsp;<a href=\"https://bookmaker.example/assets/file/soglasie.docx\" target=\"_blank\" class=\"red\">Приложение №6 к Приказу №18 от 26.05.2017 г.</a>&nbsp;).<br>" +
                " <br>Я подтверждаю, что ознакомился и мне понятны &nbsp;<a href=\"https://bookmaker.example/assets/file/55248222537.pdf\" target=\"_blank\" class=\"red\">Правила приема ставок и выплаты выигрышей</a>&nbsp; и &nbsp;<a href=\"https://bookmaker.example/assets/file/42811611325.pdf\" target=\"_blank\" class=\"red\">Правила азартных игр</a>&nbsp;, установленные Компания «Пример» (ОГРН 0000000000000), а также выражаю свое согласие с данными Правилами. Также я подтверждаю свое согласие стать участником <a href=\"https://bookmaker.example/assets/file/soglashenie.docx\" target=\"_blank\" class=\"red\">Соглашения</a> об участии в азартной игре.<br>"
        // Html.fromHtml turns the anchors into URL spans, and LinkMovementMethod below makes them
        // respond to taps inside the checkbox label.
        checkBox.setText(Html.fromHtml(str))
        checkBox.setLinksClickable(true)
        checkBox.setMovementMethod(LinkMovementMethod.getInstance())

        button_register.setOnClickListener(this)

        // Clears any required-field error that register() set, as soon as the user toggles the
        // box.
        checkBox_confirm.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton, b: Boolean) {
                val box = checkBox_confirm
                box.error = null
            }
        })
    }

    override fun onResume() {
        super.onResume()
       window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        // Paired with stopAskAuth in onPause, so the helper runs only while the screen is in the
        // foreground.
        mAuthHelper.startAskAuth()
    }

    override fun onPause() {
        mAuthHelper.stopAskAuth()
        super.onPause()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_register -> register()
        }
    }

    private fun register() {
        // Checks run in order, and the first failure sets an error on its field and stops. The
        // consent box is checked only in CUPIS builds.
        if (!ccp.isValidFullNumber) {
            editText_phone.error = getString(R.string.error_field_required)
        } else if (editText_phone.text.length < 2) {
            editText_phone.error = getString(R.string.error_field_required)
        } else {
            if (BuildConfig.CUPIS ) {
                if (!checkBox_confirm.isChecked) {
                    checkBox_confirm.error = getString(R.string.error_field_required)
                    return
                }
            }

            val phone = ccp.fullNumber
            var promo: String? = editText_promo.text.toString()
            // An empty promo field is sent as null instead of an empty string.
            if (TextUtils.isEmpty(promo)) {
                promo = null
            }

            launch {
                // The request runs on the IO dispatcher, and await suspends the launched coroutine
                // until it returns. The UI code after it then resumes in this scope's context.
                val response = async(Dispatchers.IO) {
                    api.call.register(phone, currencyValue, promo)
                }.await()

                // A null response also takes this branch, because a null err_code compares unequal
                // to 0. Messages take precedence over err_desc. If neither is present, nothing is
                // shown, but the coroutine still returns without finishing.
                if (response?.error?.err_code != 0 || response?.data == null) {
                    if (response == null) {
                        Snackbar.make(editText_phone, R.string.error_network, Snackbar.LENGTH_LONG).show()
                    } else if (response.data?.messages != null) {
                        Snackbar.make(editText_phone, response.data.messages, Snackbar.LENGTH_LONG).show()
                    } else if (response.error?.err_desc != null) {
                        Snackbar.make(editText_phone, response.error!!.err_desc, Snackbar.LENGTH_LONG).show()
                    }
                    return@launch
                }

                // Reached only with err_code 0 and non-null data, so the !! cannot throw here.
                val l = response?.data!!.l
                reports.onRegistration(l, currencyName)

                finish()
            }
        }
    }

    private val currencyName: String
        get() {
            return resources.getStringArray(R.array.listStringsCurrency)[mSelectedCurrencyIndex]
        }

    private val currencyValue: Int
        get() {
            // The value array holds numbers as strings, so an entry "1" becomes 1. A non-numeric
            // entry makes parseInt throw NumberFormatException.
            val currency = resources.getStringArray(R.array.listStringsCurrencyValues)[mSelectedCurrencyIndex]

            return Integer.parseInt(currency)
        }


    private val prefix: String
        get() = resources.getStringArray(R.array.listStringsPrefixValues)[mSelectedCurrencyIndex]

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Both branches fall through to the superclass result rather than returning true.
            android.R.id.home -> onBackPressed()

            R.id.action_help -> api.startChat(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.help_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

}
