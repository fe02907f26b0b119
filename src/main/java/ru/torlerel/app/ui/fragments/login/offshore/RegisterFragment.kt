/*
 * Shows a registration form with a phone prefix and number, an optional promo code, a currency
 * picked from a context menu and, in CUPIS builds, three consent checkboxes with HTML links. The
 * selected currency index drives three parallel resource arrays: one for the shown name, one for
 * the numeric value sent to the server and one for the dialling prefix. update() refreshes the
 * view from that index. On submit the fields are validated, the phone is reduced to digits, and
 * the register call runs on the IO dispatcher while its result is handled on the main thread.
 */
package ru.torlerel.app.ui.fragments.login.offshore

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.android.synthetic.main.fragment_register.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.utils.reports.Reports
import ru.tinkoff.decoro.MaskImpl
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser
import ru.tinkoff.decoro.slots.Slot
import ru.tinkoff.decoro.watchers.MaskFormatWatcher

/**
 * Acts as its own click listener and coroutine scope, so click handling and the launched register
 * request both live in this class.
 */
class RegisterFragment : BaseTorlerelFragment(), View.OnClickListener, CoroutineScope {

    /**
     * Injected in onCreate, so it must not be touched before that call.
     */
    @Inject
    lateinit var mAuthHelper: AuthHelper

    @Inject
    lateinit var reports: Reports

    /**
     * Indexes listStringsCurrency, listStringsCurrencyValues and listStringsPrefixValues together,
     * so those arrays must share order and length. It is replaced from a resource integer in
     * onViewCreated.
     */
    private var mSelectedCurrencyIndex: Int = 0

    /**
     * Created in onViewCreated before the first update(), which uses it.
     */
    private lateinit var formatWatcher: MaskFormatWatcher

    private val job = Job()


    companion object {
        // Attaches an empty arguments bundle; the fragment reads no arguments.
        fun newInstance(): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills mAuthHelper and reports; this has to happen before onResume uses mAuthHelper.
        TorlerelApplication.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_register, container, false)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val text = "Настоящим я подтверждаю, что ознакомлен и полностью согласен с правилами организации деятельности ООО «БК «Пример» и " +
                "&nbsp;<a href=\"https://static.qiwi.com/ru/doc/oferta_lk.pdf\" target=\"_blank\" class=\"red\">офертой</a>&nbsp; центра учета переводов интерактивных ставок КИВИ Банк (АО).<br>"
        // Html.fromHtml turns the anchor tags into link spans, and LinkMovementMethod makes those
        // spans respond to taps.
        textView_confirm_text1.text = Html.fromHtml(text)
        textView_confirm_text1.setLinksClickable(true)
        textView_confirm_text1.setMovementMethod(LinkMovementMethod.getInstance())

        val text2 = "Даю свое согласие ООО «БК «Пример» на обработку, передачу и т.д. моих персональных данных (&nbsp;<a href=\"https://bookmaker.example/assets/file/soglasie.docx\" target=\"_blank\" class=\"red\">Приложение №6 к Приказу №18 от 26.05.2017 г.</a>&nbsp;).<br>"
        textView_confirm_text2.text = Html.fromHtml(text2)
        textView_confirm_text2.setLinksClickable(true)
        textView_confirm_text2.setMovementMethod(LinkMovementMethod.getInstance())

        val text3 = "Я подтверждаю, что ознакомился и мне понятны &nbsp;<a href=\"https://bookmaker.example/assets/file/55248222537.pdf\" target=\"_blank\" class=\"red\">Правила приема ставок и выплаты выигрышей</a>&nbsp; и &nbsp;<a href=\"https://bookmaker.example/assets/file/42811611325.pdf\" target=\"_blank\" class=\"red\">Правила азартных игр</a>&nbsp;, установленные ООО «БК «Пример» (ОГРН 1127747004648), а также выражаю свое согласие с данными Правилами. Также я подтверждаю свое согласие стать участником <a href=\"https://bookmaker.example/assets/file/soglashenie.docx\" target=\"_blank\" class=\"red\">Соглашения</a> об участии в азартной игре.<br>"
        textView_confirm_text3.text = Html.fromHtml(text3)
        textView_confirm_text3.setLinksClickable(true)
        textView_confirm_text3.setMovementMethod(LinkMovementMethod.getInstance())

        // Lets showContextMenu() in onClick open the currency list for this view.
        registerForContextMenu(textView_change)
        button_register.setOnClickListener(this)
        textView_change.setOnClickListener(this)
        textView_help.setOnClickListener{
            api.startChat(activity)
        }

        mSelectedCurrencyIndex = resources.getInteger(R.integer.currency_default_selected_index)

        // Underscores in the pattern become digit slots. CUPIS builds put a fixed +7 in front,
        // while other builds leave the prefix to editText_code.
        val slots: Array<Slot> = if (BuildConfig.CUPIS)
            UnderscoreDigitSlotsParser().parseSlots("+7 (___) ___-__-__")
        else
            UnderscoreDigitSlotsParser().parseSlots("(___) ___-__-__")
        // A terminated mask accepts no input past its last slot.
        val mask = MaskImpl.createTerminated(slots)
        formatWatcher = MaskFormatWatcher(mask)

        // Ticking or unticking a box clears any "required" error that register() set on it.
        checkBox_confirm1.setOnCheckedChangeListener { compoundButton, b -> checkBox_confirm1.error = null }
        checkBox_confirm2.setOnCheckedChangeListener { compoundButton, b -> checkBox_confirm2.error = null }
        checkBox_confirm3.setOnCheckedChangeListener { compoundButton, b -> checkBox_confirm3.error = null }

        update()
    }

    override fun onResume() {
        super.onResume()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Started here and stopped in onPause, so it only runs while the fragment is resumed.
        mAuthHelper.startAskAuth()
    }

    override fun onPause() {
        mAuthHelper.stopAskAuth()
        super.onPause()
    }

    override fun onDestroyView() {
        // cancelChildren keeps the job itself active, so a recreated view can still launch new
        // requests on it.
        job.cancelChildren()
        super.onDestroyView()
    }

    override fun onClick(v : View) {
        when (v.id) {
            R.id.button_register -> register()
            R.id.textView_change -> textView_change.showContextMenu()
        }
    }

    private fun register() {
        // The checks run in order, and only the first failing field gets an error. Consent boxes
        // are checked only when BuildConfig.CUPIS is set.
        if (editText_code.text.toString().length < 2) {
            editText_code.error = getString(R.string.error_field_required)
        } else if (editText_phone.text.toString().length < 2) {
            editText_phone.error = getString(R.string.error_field_required)
        } else if (BuildConfig.CUPIS && !checkBox_confirm1.isChecked) {
            checkBox_confirm1.error = getString(R.string.error_field_required)
            return
        } else if (BuildConfig.CUPIS && !checkBox_confirm2.isChecked) {
            checkBox_confirm2.error = getString(R.string.error_field_required)
            return
        } else if (BuildConfig.CUPIS && !checkBox_confirm3.isChecked) {
            checkBox_confirm3.error = getString(R.string.error_field_required)
            return
        } else {
            // CUPIS builds ignore editText_code because the mask already holds +7. For example, "
            // " + "+7 (912) 345-67-89" becomes "79123456789" after stripping. Other builds give
            // "+7" + "(912) 345-67-89", which also becomes "79123456789".
            var phone = (if (!BuildConfig.CUPIS) editText_code.text.toString() else " ") + editText_phone.text.toString()
            // A blank promo field is sent as null rather than an empty string.
            val promo: String? = if (TextUtils.isEmpty(editText_promo.text.toString())) null
                                    else editText_promo.text.toString()
            // strip mask characters, leaving only digits
            phone = phone
                    .replace("+", "")
                    .replace(" ", "")
                    .replace("(", "")
                    .replace(")", "")
                    .replace("-", "")

            // Runs on Dispatchers.Main from coroutineContext, so the code after await can touch
            // views.
            launch {
                // getCurrencyValue() is evaluated inside the IO block, but it only reads
                // resources.
                val register = async (Dispatchers.IO) { api.call.register(phone, getCurrencyValue(), promo) }

                val response = register.await()

                if (response?.error == null || response?.error?.err_code != 0 || response?.data == null) {

                    try {

                        // A null response means a network error. Otherwise data.messages takes
                        // priority over error.err_desc, and if both are null no Snackbar appears.
                        if (response == null) {
                            Snackbar.make(editText_phone, R.string.error_network, Snackbar.LENGTH_LONG).show()
                        } else if (response?.data != null && response?.data?.messages != null) {
                            Snackbar.make(editText_phone, response!!.data!!.messages!!, Snackbar.LENGTH_LONG).show()
                        } else if (response?.error != null && response?.error?.err_desc != null) {
                            Snackbar.make(editText_phone, response!!.error!!.err_desc!!, Snackbar.LENGTH_LONG).show()
                        }
                    } catch (e : Exception) {

                    }


                } else {
                    // This runs when error is present with err_code 0 and data is non-null.
                    reports.onRegistration(response!!.data!!.l, getCurrencyName())

                    (activity as LoginActivity).setRegistrationLoginFragment(response.data!!.l.split("_cps")[0])
                }
            }

        }
    }

    override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
        // Items get only a title, so onContextItemSelected maps the choice back to an index by
        // matching that title.
        if (v == textView_change) {
            val menuItems = resources.getStringArray(R.array.listStringsCurrency)
            for (i in menuItems.indices) {
                menu?.add(menuItems[i])
            }
        }

        super.onCreateContextMenu(menu, v, menuInfo)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        val title = item.getTitle().toString()
        val menuItems = resources.getStringArray(R.array.listStringsCurrency)
        // Looks up the title in the same array that built the menu, so the position found is the
        // currency index used by the getters.
        mSelectedCurrencyIndex = menuItems.indexOf(title)

        update()
        return true
    }

    protected fun update() {
        textView_currency.text = getString(R.string.hint_currency, getCurrencyName())
        // The prefix comes from the parallel prefix array at the selected index, with "+" added in
        // front.
        editText_code.setText("+" + getPrefix())
        // Only indices 0 and 2 get the phone mask; for any other index the watcher is detached and
        // the field takes free text.
        if (mSelectedCurrencyIndex in arrayOf(0, 2)) {
            formatWatcher.installOn(editText_phone);
        } else {
            formatWatcher.removeFromTextView();
        }
    }

    internal fun getCurrencyName(): String {
        return resources.getStringArray(R.array.listStringsCurrency)[mSelectedCurrencyIndex]
    }

    internal fun getCurrencyValue(): Int {
        // Throws NumberFormatException if the entry at this index is not an integer.
        return Integer.parseInt(resources.getStringArray(R.array.listStringsCurrencyValues)[mSelectedCurrencyIndex])
    }

    private fun getPrefix(): String {
        return resources.getStringArray(R.array.listStringsPrefixValues)[mSelectedCurrencyIndex]
    }

    /**
     * All coroutines launched here share one parent Job, and onDestroyView cancels them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
