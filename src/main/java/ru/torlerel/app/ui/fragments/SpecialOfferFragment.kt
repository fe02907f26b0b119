/*
 * Shows the special offers in a pull-to-refresh list and lets the user place a bet on one by
 * entering an amount in a dialog. The list data, refresh state, errors and a busy flag come from
 * SpecialOfferViewModel as LiveData observed in onCreate, while the list views are wired only in
 * onViewCreated. Picking an offer in PromoAdapter calls back onPromoSelect. That method builds the
 * amount field from the model's decimal count and a stored step preference, then passes the parsed
 * amount to makeBet.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.widget.EditText
import java.math.BigDecimal
import ru.torlerel.app.R
import ru.torlerel.app.ui.adapters.PromoAdapter
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.utils.DecimalCountInputFilter
import ru.torlerel.app.viewmodels.SpecialOfferViewModel

@Layout(R.layout.fragment_recycler)
@Title(R.string.title_promo)
class SpecialOfferFragment : BaseTorlerelFragment(), PromoAdapter.IPromoSelectListener {
    private lateinit var model: SpecialOfferViewModel

    private lateinit var adapter: PromoAdapter

    private lateinit var waitDialog: WaitDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = PromoAdapter(this, api)

        model = ViewModelProviders.of(this,
                SpecialOfferViewModel.SpecialOfferViewModelFactory(activity.application))
                .get(SpecialOfferViewModel::class.java)

        model.data.observe(this, Observer {
            // A null response reaches the adapter as null data.
            adapter.setResponse(it?.data)
        })

        model.update.observe(this, Observer {
            // A null refresh flag is treated as not refreshing.
            view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it
                    ?: false
        })

        model.error.observe(this, errorObserver)

        waitDialog = WaitDialog(context)
        model.wait.observe(this, Observer {
            // Only a true value shows the busy dialog; false or null dismisses it.
            if (it == true) {
                waitDialog.show()
            } else {
                waitDialog.dismiss()
            }
        })
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        this.view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            model.update()
        }

        this.view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@SpecialOfferFragment.context)

            adapter = this@SpecialOfferFragment.adapter
        }
    }

    override fun onDestroy() {
        // Closes a busy dialog that may still be showing before the fragment goes away.
        waitDialog.dismiss()
        super.onDestroy()
    }

    override fun onPromoSelect(id: Long) {
        val dialoglayout = EditText(activity)

        when (model.getDecimalsCount()) {
            // With zero decimals the field accepts whole numbers only and has no filters.
            // Otherwise decimal input is allowed and passes through DecimalCountInputFilter with
            // the model's count.
            0 -> {
                dialoglayout.inputType = InputType.TYPE_CLASS_NUMBER
                dialoglayout.filters = arrayOf()
            }
            else -> {
                dialoglayout.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                dialoglayout.filters = arrayOf(DecimalCountInputFilter(9, model.getDecimalsCount()))
            }
        }

        // Pre-fills the field with the stored step, which falls back to "100" when unset. A stored
        // value that is not an integer, such as "1.5", shows 0 instead.
        val step = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("stepPref", "100")

        (step.toIntOrNull() ?: 0).run { dialoglayout.setText("$this") }

        // The cancel button has no listener, so it only closes the dialog.
        val builder = AlertDialog.Builder(activity)
                .setTitle(R.string.deposit_amount)
                .setView(dialoglayout)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_make_bet) { _, _ ->
                    model.makeBet(id, dialoglayout.text.toString().toBigDecimalOrNull()
                            ?: BigDecimal.ZERO)
                }

        builder.create().show()
    }

    companion object {
        private val TAG = SpecialOfferFragment::class.java.simpleName

        /**
         * Attaches an empty arguments bundle so arguments is non-null after creation.
         */
        fun newInstance(): SpecialOfferFragment {
            return SpecialOfferFragment().apply {
                arguments = Bundle()
            }
        }
    }
}
