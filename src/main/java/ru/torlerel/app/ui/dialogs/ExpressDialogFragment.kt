/*
 * Shows a stake dialog for an express bet (type 2) or a system bet (any other type), lets the user
 * type an amount or move it by a fixed step, and hands the result to a target fragment.
 * newInstance packs the inputs into the arguments Bundle, and onCreate reads them back along with
 * the step sizes from preferences. onCreateDialog builds the view and wires the text watcher, the
 * step buttons and the balance observer, and onStart attaches the confirm handler. mSum is shared
 * state: the watcher, the step buttons and the confirm button all write it, and updateUI reads it
 * to redraw the dialog.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.support.annotation.UiThread
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import java.math.BigDecimal
import java.util.ArrayList

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Basket2Response.BasketSystemItem
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.utils.toString

/**
 * Handles clicks for the add and take step buttons. The confirm button gets its own listener in
 * onStart.
 */
class ExpressDialogFragment : DialogFragment(), View.OnClickListener {

    @Inject
    lateinit var mAccountManager: TorlerelAccountManager
    @Inject
    lateinit var mApi: TorlerelApi
    /**
     * Coefficient parsed from its string argument. It stays null until onCreate runs.
     */
    private var mCoef: BigDecimal? = null
    private lateinit var mEditTextSum: EditText
    private var mHandler: Handler? = null
    private var mLight: Boolean = false
    /**
     * Null when no max bet was passed. In that case the max-bet line stays hidden.
     */
    private var mMaxBet: BigDecimal? = null
    private var mSpinner: Spinner? = null
    /**
     * System variants for the spinner. A spinner position is an index into this list.
     */
    private var mSystem: ArrayList<BasketSystemItem>? = null
    private var mSystemId: String? = null
    private var mTextViewBalance: TextView? = null
    private var mTextViewCoefficient: TextView? = null
    private var mTextViewMaxBet: TextView? = null
    private var mTextViewHeader: TextView? = null
    private var mTextViewPossibileWin: TextView? = null
    private var mType: Int = 0

    /**
     * Current stake. onCreate replaces this default with the step size.
     */
    private var mSum = BigDecimal(100)

    private var mButtonAdd: ImageButton? = null
    private var mButtonTake: ImageButton? = null

    /**
     * These defaults are overwritten in onCreate by the preference values.
     */
    private var mExpressStep = BigDecimal(250)
    private var mSystemStep = BigDecimal(500)

    /**
     * Amount the add and take buttons move the stake by.
     */
    private var mStep = mExpressStep


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        mHandler = Handler()

        // newInstance always sets arguments, so this is assumed non-null.
        mType = arguments!!.getInt(KEY_TYPE)
        if (arguments!!.containsKey(KEY_MAX_BET))
            // The value arrives as a string, so the BigDecimal keeps its exact scale.
            mMaxBet = BigDecimal(arguments!!.getString(KEY_MAX_BET)!!)
        mCoef = BigDecimal(arguments!!.getString(KEY_COEF)!!)
        mLight = arguments!!.getBoolean(KEY_LIGHT)
        if (arguments!!.containsKey(KEY_SYSTEM)) {
            mSystem = arguments!!.getSerializable(KEY_SYSTEM) as ArrayList<BasketSystemItem>
        }

        val p = PreferenceManager.getDefaultSharedPreferences(this.context)
        // Preferences hold strings. A non-numeric value would make BigDecimal throw here.
        mExpressStep = BigDecimal(p.getString("stepExpressPref", "250"))
        mSystemStep = BigDecimal(p.getString("stepSystemPref", "500"))

        // Express (type 2) uses the express step. Every other type uses the system step.
        mStep = if (mType == 2) {
            mExpressStep
        } else {
            mSystemStep
        }

        // The dialog opens with one step as the stake, for example 250 with the default express
        // step.
        mSum = mStep

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.StakeDialog)
        // Empty listener. The builder still dismisses the dialog when the neutral button is
        // tapped.
        val dialogInterface = DialogInterface.OnClickListener { _,_ -> }

        // No listener here on purpose. onStart replaces the button's click handler so that invalid
        // input does not close the dialog.
        builder.setPositiveButton(R.string.dialog_make_bet, null)
        builder.setNeutralButton(R.string.dialog_cancel, dialogInterface)

        val inflater = activity!!.layoutInflater
        val v = inflater.inflate(R.layout.dialog_express, null)

        mTextViewHeader = v.findViewById<View>(R.id.textView_header) as TextView
        mTextViewCoefficient = v.findViewById<View>(R.id.textView_coefficient) as TextView
        mTextViewMaxBet = v.findViewById<View>(R.id.textView_max_bet) as TextView
        mButtonTake = v.findViewById<View>(R.id.imageButton_take) as ImageButton
        mButtonAdd = v.findViewById<View>(R.id.imageButton_add) as ImageButton
        mEditTextSum = v.findViewById<View>(R.id.editText_sum) as EditText
        mTextViewPossibileWin = v.findViewById<View>(R.id.textView_possible_win) as TextView
        mSpinner = v.findViewById<View>(R.id.spinner) as Spinner
        mTextViewBalance = v.findViewById<View>(R.id.textView_balance) as TextView


        // Decimal places come from the current balance. When no balance is loaded yet, this is 0
        // and only whole numbers are allowed.
        val decimals = mAccountManager.balanceInfo.value?.decimals ?: 0
        when (decimals) {
            0 -> {
                mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER
                mEditTextSum!!.filters = arrayOfNulls<InputFilter>(0)
            }
            else -> {
                mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                // Decimal input is limited by DecimalCountInputFilter, configured with 9 and the
                // balance's decimal count.
                mEditTextSum!!.filters = arrayOf(DecimalCountInputFilter(9, decimals))
            }
        }


        mEditTextSum!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone "0" is cleared. setText re-enters this watcher with empty text, which
                // fails to parse and shows the error.
                if (s.toString() == "0") {
                    mEditTextSum!!.setText("")
                }

                try {
                    // Each parsable edit updates mSum and redraws with checkSum false, so the
                    // field is not rewritten while the user types.
                    mSum = BigDecimal(mEditTextSum!!.text.toString())
                    updateUI(false)
                } catch (e: NumberFormatException) {
                    mEditTextSum!!.error = getString(R.string.error_amount_not_valid)
                }

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        mButtonAdd!!.setOnClickListener(this)
        mButtonTake!!.setOnClickListener(this)

        // The first draw passes true, which writes mSum into the field and so runs the watcher
        // once.
        updateUI(true)

        // The observer follows the fragment lifecycle and refreshes the balance on every change. A
        // null update is ignored, and a null sum is shown as zero.
        mAccountManager!!.balanceInfo.observe(this, Observer<BalanceInfo> { balanceInfo ->
            if (balanceInfo != null) {
                val sum = balanceInfo.sum ?: BigDecimal.ZERO
                val currency = balanceInfo.currency
                mTextViewBalance!!.text = String.format("%s %s", sum.toString(decimalsCount), currency)
            }
        })
        builder.setView(v)
        builder.setCancelable(true)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        // The AlertDialog's buttons exist only once the dialog is shown, which is why the confirm
        // handler is attached in onStart.
        val d = dialog as AlertDialog
        if (d != null) {
            val positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {
                    // The field is parsed again instead of trusting mSum, because the watcher
                    // leaves mSum unchanged after a failed parse.
                    val sum = mEditTextSum.text.toString().toBigDecimalOrNull()
                    if (sum != null) {
                        mSum = sum

                        if (mType == 2) {
                            val data = Intent()
                            data.putExtra(EXTRA_SUM, mSum)
                            // The result is sent straight to the target with the request code set
                            // in newInstance.
                            targetFragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
                        } else {
                            val position = mSpinner!!.selectedItemPosition
                            // With no list or no valid selection, nothing is sent and the dialog
                            // stays open.
                            if (mSystem == null || position >= mSystem!!.size || position < 0)
                                return
                            mSystemId = mSystem!![position].id.toString()

                            val data = Intent()
                            data.putExtra(EXTRA_SUM, mSum)
                            // The chosen system's id goes out under the EXTRA_SYSTEM_SIZE key.
                            data.putExtra(EXTRA_SYSTEM_SIZE, mSystemId)
                            targetFragment.onActivityResult(targetRequestCode, Activity.RESULT_OK, data)
                        }

                        dismiss()
                    } else {
                        mEditTextSum.error = resources.getString(R.string.error_amount_not_valid)
                    }

                }
            })
        }
    }

    /**
     * Redraws the dialog for the current type. It returns early when the fragment is detached.
     */
    @UiThread
    private fun updateUI(checkSum: Boolean) {
        context ?: return

        if (mType == 2) {

            mTextViewHeader!!.setText(R.string.tab_express)

            // The shown coefficient is capped at 1000
            var visible_coef = mCoef!!
            // compareTo returns 1 when the coefficient is greater than 1000. For example, 1500 is
            // shown as 1000 and the possible win is also computed from 1000.
            if(visible_coef.compareTo(BigDecimal(1000)) == 1){
                visible_coef = BigDecimal(1000.0)
            }

            mTextViewCoefficient!!.text = context!!.getString(R.string.express_coef, visible_coef)
            if (mMaxBet != null) {
                mTextViewMaxBet!!.visibility = View.VISIBLE
                mTextViewMaxBet!!.text = context!!.getString(R.string.express_max_bet, mMaxBet)
            } else {
                mTextViewMaxBet!!.visibility = View.GONE
            }

            mTextViewPossibileWin!!.visibility=View.VISIBLE
            // Possible win is the shown coefficient times the stake. For example, 2.5 × 250 gives
            // 625, formatted to the balance's decimal places.
            mTextViewPossibileWin!!.text = context!!.getString(R.string.dialog_text_possible_win, visible_coef.multiply(mSum).toString(decimalsCount))


            mTextViewCoefficient!!.visibility = View.VISIBLE
            // The light flag hides the max-bet line. Otherwise the mMaxBet branch above decides
            // its visibility.
            if (mLight) {
                mTextViewMaxBet!!.visibility = View.GONE
            } else if (mMaxBet != null) {
                mTextViewMaxBet!!.visibility = View.VISIBLE
            }

            mSpinner!!.visibility = View.GONE
        } else {

            mTextViewHeader!!.setText(R.string.tab_system)

            val names = ArrayList<String>()
            if (mSystem != null)
                for (item in mSystem!!) {
                    names.add(item.name)
                }
            // The adapter is rebuilt on every redraw, including each keystroke. The previous
            // position is saved so the selection survives the rebuild.
            val selected = mSpinner!!.selectedItemPosition

            val adapter = ArrayAdapter(mSpinner!!.context, R.layout.item_spinner, names)
            mSpinner!!.adapter = adapter
            mSpinner!!.setSelection(selected)

            mTextViewPossibileWin!!.visibility = View.GONE
            mTextViewCoefficient!!.visibility = View.GONE

            mSpinner!!.visibility = View.VISIBLE

            mTextViewMaxBet!!.visibility = View.GONE

        }
        // Rewriting the field triggers the watcher, which parses the text and calls
        // updateUI(false). That stops the redraw chain after one round.
        if (checkSum) {
            mEditTextSum!!.setText(String.format("%s", mSum.toString(decimalsCount)))
        }
    }

    /**
     * The field is parsed first, so a value the user typed becomes the base for the step.
     */
    override fun onClick(v: View) {
        val text = mEditTextSum!!.text
        val textString = text.toString()
        val amountBigDecOrNull = textString.toBigDecimalOrNull()
        if (amountBigDecOrNull != null) {
            mSum = amountBigDecOrNull
            val interval = mStep

            if(v == mButtonTake) {
                mSum = mSum.subtract(interval)
                // The stake is clamped at zero. For example, 100 minus a step of 250 gives 0, not
                // -150.
                if(mSum.compareTo(BigDecimal.ZERO) == -1)
                    mSum = BigDecimal.ZERO
                updateUI(true)
            } else if(v == mButtonAdd) {
                mSum = mSum.add(interval)
                updateUI(true)
            }
        } else {
            mEditTextSum!!.error = getString(R.string.error_amount_not_valid)
        }
    }

    /**
     * Decimal places used for every amount shown. The value is 0 while the balance is unknown.
     */
    val decimalsCount: Int
        get() {
            val balanceInfo = mAccountManager.balanceInfo.value
            return balanceInfo?.decimals ?: 0
        }
    
    companion object {
        private val KEY_TYPE = "type"
        private val KEY_MAX_BET = "max_bet"
        private val KEY_COEF = "express_coef"
        private val KEY_SYSTEM = "system_size"
        private val KEY_LIGHT = "light"


        /**
         * Request codes the target receives in onActivityResult.
         */
        val CODE_EXPRESS = 701
        val CODE_SYSTEM = 702

        val EXTRA_SUM = "sum"
        val EXTRA_SYSTEM_SIZE = "system_size"

        /**
         * BigDecimals are stored as strings to keep them exact. A target is set only for type 2 or
         * 3.
         */
        fun newInstance(target: Fragment, type: Int, maxbet: BigDecimal?, light: Boolean, express_coeff: BigDecimal, systemsize: ArrayList<BasketSystemItem>?): ExpressDialogFragment {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            if (maxbet != null)
                args.putString(KEY_MAX_BET, maxbet.toString())
            args.putString(KEY_COEF, express_coeff.toString())

            if (systemsize != null) {
                args.putSerializable(KEY_SYSTEM, systemsize)
            }
            args.putBoolean(KEY_LIGHT, light)

            val fragment = ExpressDialogFragment()
            fragment.arguments = args
            when (type) {
                2 -> fragment.setTargetFragment(target, CODE_EXPRESS)
                3 -> fragment.setTargetFragment(target, CODE_SYSTEM)
            }

            return fragment
        }
    }

}
