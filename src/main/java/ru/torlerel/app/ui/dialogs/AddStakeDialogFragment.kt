/*
 * Shows a dialog for entering a stake sum on one outcome, with an optional bonus, and sends the
 * result to the target fragment. onCreate puts the Stake from the arguments into a fragment-scoped
 * view model. onCreateDialog inflates the views, sends sum edits and button taps to the view
 * model, and redraws from its LiveData. onStart replaces the dialog buttons' click handlers so
 * that a failed validate() keeps the dialog open. The view fields are filled in onCreateDialog,
 * and onStart's updateUI relies on them being set.
 */
package ru.torlerel.app.ui.dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.annotation.UiThread
import android.support.v4.app.DialogFragment
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getTitle
import ru.torlerel.app.ui.view.ChangingEditText
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.AddStakeDialogViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class AddStakeDialogFragment : DialogFragment() {

    private lateinit var viewModel: AddStakeDialogViewModel
    private lateinit var mSpinnerBonus: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment, so it outlives the dialog views that observe
        // it.
        viewModel = ViewModelProviders.of(this).get(AddStakeDialogViewModel::class.java)

        // Both the arguments and the parcel are required and throw if absent; newInstance supplies
        // them under KEY_PARCEL_STAKE.
        val stake = arguments!!.getParcelable<Stake>(KEY_PARCEL_STAKE)!!
        viewModel.stake = stake
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val builder = AlertDialog.Builder(activity!!, R.style.StakeDialog)

        val v = activity!!.layoutInflater.inflate(R.layout.dialog_add_to_cart, null)

        mTextViewHeader = v.findViewById(R.id.textView_header)
        mTextViewResult = v.findViewById(R.id.textView_result)
        mButtonTake = v.findViewById(R.id.imageButton_take)
        mButtonAdd = v.findViewById(R.id.imageButton_add)
        mEditTextSum = v.findViewById(R.id.editText_sum)
        mTextViewPossibleWin = v.findViewById(R.id.textView_possible_win)
        mTextViewBalance = v.findViewById(R.id.textView_balance)
        mTextViewMaxBet = v.findViewById(R.id.textView_max_bet)
        mSpinnerBonus = v.findViewById(R.id.spinner_bonus)

        // Every edit is pushed to the view model, whose sumLiveData observer below may then
        // rewrite or clear the field.
        mEditTextSum!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                viewModel.setSumText(s.toString())
            }
        })

        mButtonAdd!!.setOnClickListener { viewModel.clickAdd() }

        mButtonTake!!.setOnClickListener { viewModel.clickTake() }

        // These buttons get null listeners here; onStart attaches the real handlers, which
        // validate before dismissing.
        builder.setNeutralButton(R.string.dialog_make_bet_ordinar, null)
        // In edit mode the dialog shows Cancel instead of Add to cart.
        if (!viewModel.stake.editmode)
            builder.setPositiveButton(R.string.dialog_add_to_cart, null)
        else
            builder.setNegativeButton(R.string.dialog_cancel, null)

        viewModel.sumLiveData.observe(this, Observer<String> { s ->
            if (mEditTextSum?.text.toString() != s.toString()) {
                mEditTextSum?.setTextWitoutChange(s.toString())
            }

            // The possible win is outcome_rate times the sum, formatted with decimalsCount places:
            // rate 1.85 and sum 100 give 185. An invalid sum clears the field and shows 0. A sum
            // that does not parse as a number leaves the previous text unchanged.
            if (viewModel.validate()) {
                s?.toBigDecimalOrNull()?.let {
                    mTextViewPossibleWin!!.text = context!!.getString(R.string.dialog_text_possible_win, viewModel.stake.outcome_rate.multiply(it).toString(viewModel.decimalsCount))
                }
            } else {
                mEditTextSum?.setTextWitoutChange("")
                mTextViewPossibleWin!!.text = context!!.getString(R.string.dialog_text_possible_win, "0")
            }
        })

        viewModel.errorLiveData.observe(this, Observer<String?> { c -> mEditTextSum?.error = c })

        // While a bonus is selected, the sum cannot be typed and the add and take buttons are
        // hidden but keep their space.
        viewModel.bonusLiveData.observe(this, Observer<Bonus?> { b ->
            val notNull = b != null
            mEditTextSum?.isEnabled = !notNull
            mButtonAdd?.visibility = if (notNull) View.INVISIBLE else View.VISIBLE
            mButtonTake?.visibility = if (notNull) View.INVISIBLE else View.VISIBLE
        })

        viewModel.accountLiveData.observe(this, NotNullObserver<AddStakeDialogViewModel.accountData> { data ->
            data.sum?.let {
                mTextViewBalance!!.text = "${it.toString(viewModel.decimalsCount)} ${data.currency}"
                // With zero decimals the field accepts whole numbers only and has no filter.
                // Otherwise it accepts a decimal point, and DecimalCountInputFilter is built from
                // decimalsCount.
                when (viewModel.decimalsCount) {
                    0 -> {
                        mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER
                        mEditTextSum!!.filters = arrayOf()
                    }
                    else -> {
                        mEditTextSum!!.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        mEditTextSum!!.filters = arrayOf(DecimalCountInputFilter(9, viewModel.decimalsCount))
                    }
                }
            }
        })


        // Spinner entry 0 is the no-bonus title, and bonus i appears at position i + 1. A null or
        // empty list hides the spinner entirely.
        val bonuses = viewModel.stake.bonuses ?: arrayListOf()
        bonuses.let { bonusList ->
            if (!bonusList.isEmpty()) {
                val bonusStringList = arrayListOf("")
                bonusStringList[0] = getString(R.string.add_stake_no_bonus)
                bonusList.forEach {
                    bonusStringList.add(it.getTitle(context!!))
                }

                val bonusAdapter = ArrayAdapter<String>(context!!, android.R.layout.simple_list_item_1)

                mSpinnerBonus.adapter = bonusAdapter
                bonusAdapter.addAll(bonusStringList)
                mSpinnerBonus.visibility = View.VISIBLE
            } else {
                mSpinnerBonus.visibility = View.GONE
            }
        }
        mSpinnerBonus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                viewModel.useBonus(null)
            }

            // Position maps back to bonuses[position - 1], so position 2 selects the second bonus.
            // This depends on the list order built above.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position 0 is the "no bonus" entry
                if (position == 0)
                    viewModel.useBonus(null)
                else
                    viewModel.useBonus(viewModel.stake.bonuses!![position - 1])
            }
        }

        builder.setView(v)
        builder.setCancelable(true)
        return builder.create()
    }


    override fun onStart() {
        super.onStart()
        // onStart runs after the dialog is created, so its buttons exist here. Setting their
        // listeners directly stops AlertDialog from dismissing on every tap.
        val dialog = dialog as AlertDialog
        if (dialog != null) {
            val mButtonMakeBet = dialog.getButton(Dialog.BUTTON_NEUTRAL)
            // Sends the stake, the sum and, only when a bonus is selected, its id under
            // CODE_SINGLE_ORDINAR. Nothing is sent if validation fails.
            mButtonMakeBet.setOnClickListener {
                if (viewModel.validate()) {
                    val intent = Intent()
                    intent.putExtra(EXTRA_STAKE, viewModel.stake)
                    intent.putExtra(EXTRA_STAKE_SUM, viewModel.sumLiveData.value)
                    val bonus = viewModel.bonusLiveData.value
                    bonus?.let { intent.putExtra(EXTRA_BONUS_ID, bonus.id) }
                    targetFragment!!.onActivityResult(CODE_SINGLE_ORDINAR, Activity.RESULT_OK, intent)
                    dismiss()
                }
            }

            val mButtonAddToCart = dialog.getButton(Dialog.BUTTON_POSITIVE)
            // Sends the stake and sum under CODE_ADD_TO_BASKET without a bonus id.
            mButtonAddToCart.setOnClickListener {
                if (viewModel.validate()) {
                    if (viewModel.stake.editmode)
                        dismiss()
                    else {
                        val intent = Intent()
                        intent.putExtra(EXTRA_STAKE, viewModel.stake)
                        intent.putExtra(EXTRA_STAKE_SUM, viewModel.sumLiveData.value)
                        targetFragment!!.onActivityResult(CODE_ADD_TO_BASKET, Activity.RESULT_OK, intent)
                        dismiss()
                    }
                }
            }
        }
        // Runs on every start. It reads the views that onCreateDialog assigned.
        updateUI()
    }

    @UiThread
    private fun updateUI() {
        mTextViewHeader!!.text = viewModel.stake.match_name
        // The max bet is shown only when positive. INVISIBLE keeps its layout space.
        if (viewModel.stake.maxBet > BigDecimal.ZERO) {
            mTextViewMaxBet!!.text = context!!.getString(R.string.express_max_bet, viewModel.stake.maxBet.toString(viewModel.decimalsCount))
            mTextViewMaxBet!!.visibility = View.VISIBLE
        } else
            mTextViewMaxBet!!.visibility = View.INVISIBLE
        // The rate is rounded half-even to two places, so 1.855 shows as 1.86 and 1.845 as 1.84.
        mTextViewResult!!.text = kotlin.String.format("%s: %s", viewModel.stake.outcome_short_name, viewModel.stake.outcome_rate.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString())
    }

    /**
     * Committing with state loss allowed means showing after the host saved its state does not
     * throw. The dialog may then be missing after a restore.
     */
    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    /**
     * These stay null until onCreateDialog runs, so the !! uses elsewhere depend on that order.
     */
    private var mTextViewHeader: TextView? = null
    private var mTextViewResult: TextView? = null
    private var mButtonTake: ImageButton? = null
    private var mButtonAdd: ImageButton? = null
    private var mEditTextSum: ChangingEditText? = null
    private var mTextViewPossibleWin: TextView? = null
    private var mTextViewBalance: TextView? = null
    private var mTextViewMaxBet: TextView? = null


    inner class BonusAdapter(context: Context) : ArrayAdapter<Bonus>(context, android.R.layout.simple_list_item_1)

    companion object {
        private val KEY_PARCEL_STAKE = "parcel_stake"
        /**
         * These request codes tell the target's onActivityResult which button produced the result.
         */
        val CODE_SINGLE_ORDINAR = 0x321
        val CODE_ADD_TO_BASKET = 0x322

        val EXTRA_STAKE_SUM = "sum"
        val EXTRA_STAKE = "stake"
        val EXTRA_BONUS_ID = "bonus_id"

        /**
         * The target is registered with CODE_ADD_TO_BASKET, but each result passes its own code
         * explicitly to onActivityResult.
         */
        fun newInstance(target: Fragment, stake: Stake): AddStakeDialogFragment {
            val fragment = AddStakeDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_PARCEL_STAKE, stake)
            fragment.arguments = bundle
            fragment.setTargetFragment(target, CODE_ADD_TO_BASKET)
            return fragment
        }
    }


}
