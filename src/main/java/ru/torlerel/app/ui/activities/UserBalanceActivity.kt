/*
 * Shows the user's account balance, per-kind bonus totals and a paged transaction history, and
 * opens the deposit and withdraw screens. onCreate gets the view model, sets up the history
 * RecyclerView so that scrolling asks the view model for another page, and then observes LiveData
 * from the view model and the account manager to fill the adapter and the text views. The final
 * call to mViewModel.data.update() starts the first load once every observer is attached.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.BonusesInfo
import ru.torlerel.app.controllers.account.data.getById
import ru.torlerel.app.ui.adapters.PagingRecycler
import ru.torlerel.app.ui.adapters.TransactionHistoryAdapter
import ru.torlerel.app.ui.adapters.decorators.ItemOffsetDecoration
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.TransactionsHistoryViewModel

class UserBalanceActivity : BaseTorlerelActivity() {
    lateinit var mViewModel: TransactionsHistoryViewModel
    lateinit var mTransactionsAdapter: TransactionHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_balance)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The factory builds the view model with the application, and ViewModelProviders keeps the
        // same instance for this activity across configuration changes.
        mViewModel = ViewModelProviders
            .of(this, TransactionsHistoryViewModel.TransactionsHistoryViewModelFactory(this.application))
            .get(TransactionsHistoryViewModel::class.java)


        mTransactionsAdapter = TransactionHistoryAdapter()

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.history_recycler).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.history_recycler).adapter = mTransactionsAdapter
        // PagingRecycler uses the same layout manager to judge the scroll position, and onLoadMore
        // ignores the page number because the view model tracks paging itself.
        findViewById<RecyclerView>(R.id.history_recycler).addOnScrollListener(object : PagingRecycler(layoutManager) {
            override fun onLoadMore(current_page: Int) {
                mViewModel.loadMore()
            }
        })

        // The same two dimension resources are each passed twice, so the item offsets repeat them.
        findViewById<RecyclerView>(R.id.history_recycler).addItemDecoration(
            ItemOffsetDecoration(
                this,
                R.dimen.line_items_margin_left,
                R.dimen.line_items_margin_top,
                R.dimen.line_items_margin_left,
                R.dimen.line_items_margin_top
            )
        )

        // Each emission holds every page loaded so far and replaces the adapter's transactions.
        mViewModel._data.observe(this, Observer {
            // A null emission throws NullPointerException instead of clearing the list.
            mTransactionsAdapter.addItems(
                it ?: throw java.lang.NullPointerException()
            )
        })
        // Bonuses reach the adapter only when the response carries them, so a response without
        // bonuses leaves the adapter's earlier bonuses in place.
        mViewModel.data.observe(this, Observer<TransactionHistoryResponse> {
            if (it?.data?.bonuses != null) {
                mTransactionsAdapter.setBonuses(
                    it.data?.bonuses ?: throw NullPointerException()
                )
            }
        })
        torlerelAccountManager.balanceInfo.observe(this, Observer<BalanceInfo> {
            if (it?.currency != null && it.sum != null) {
                // The emission is checked for a currency, but the text shows currencySign.
                // Decimals are read from the LiveData's current value rather than from the emitted
                // one, and they fall back to 0.
                findViewById<TextView>(R.id.user_money_sum).text = String.format(
                    "%s %s", it.sum!!.toString(torlerelAccountManager.balanceInfo.value?.decimals ?: 0
                    )
                    , it.currencySign
                )
            }
        })
        torlerelAccountManager.bonusesInfo.observe(this, Observer<BonusesInfo> {
            // Each bonus field shows that bonus's sum, or "0" when the list has no entry with that
            // id or the emission is null.
            findViewById<TextView>(R.id.promo_value).text =
                if (it?.bonuses?.getById(Bonus.PROMO_ID) != null) {
                    it.bonuses.getById(Bonus.PROMO_ID)?.sum.toString()
                } else {
                    "0"
                }
            findViewById<TextView>(R.id.welcome_bonus_value).text =
                if (it?.bonuses?.getById(Bonus.WELCOME_ID) != null) {
                    it.bonuses.getById(Bonus.WELCOME_ID)?.sum.toString()
                } else {
                    "0"
                }
            // Referral and referrer sums are shown as one total, and a missing side counts as
            // zero. For example, 100.5 and 50 give 150.5, and 100.5 with no referrer entry gives
            // 100.5.
            findViewById<TextView>(R.id.referral_bonus_value).text =
                if (it?.bonuses?.getById(Bonus.REFERRAL_ID) != null
                    ||it?.bonuses?.getById(Bonus.REFERRER_ID)!=null
                ) {
                    ((it!!.bonuses.getById(Bonus.REFERRAL_ID)?.sum ?: BigDecimal(0))
                        .add(it.bonuses.getById(Bonus.REFERRER_ID)?.sum ?: BigDecimal(0))).toString()

                } else {
                    "0"
                }
            findViewById<TextView>(R.id.qiwi_bonus_value).text =
                if (it?.bonuses?.getById(Bonus.QIWI_ID) != null) {
                    it.bonuses.getById(Bonus.QIWI_ID)?.sum.toString()
                } else {
                    "0"
                }
            findViewById<TextView>(R.id.deposit_bonus_value).text =
                if (it?.bonuses?.getById(Bonus.DEPOSIT_ID) != null) {
                    (it.bonuses.getById(Bonus.DEPOSIT_ID)?.sum ?: null).toString()
                } else {
                    "0"
                }
        })
        // Both buttons hand the shared account manager to DepositActivity, which chooses the mode.
        findViewById<Button>(R.id.button_withdraw).setOnClickListener {
            DepositActivity.startWithdraw(this, torlerelAccountManager)
        }
        findViewById<Button>(R.id.button_deposit).setOnClickListener {
            DepositActivity.startDeposit(this, torlerelAccountManager)
        }
        // Errors from the view model are shown by errorObserver, which this activity inherits.
        mViewModel.error.observe(this, errorObserver)
        mViewModel.data.update()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The toolbar Up arrow behaves like Back, and the item still passes to the superclass.
        if (item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
