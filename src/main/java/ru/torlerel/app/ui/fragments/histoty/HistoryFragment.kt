/*
 * Shows the user's bet history in a pull-to-refresh list backed by HistoryViewModel, with filter
 * toggles in the options menu and dialogs for cashout and match results. onCreate builds the view
 * model, registers its observers and creates the adapter before any view exists. onViewCreated
 * then attaches that adapter, the refresh gesture and endless scrolling to the layout's
 * RecyclerView. Data flows from the model's LiveData into the adapter, while row actions come back
 * through the adapter's callback interfaces to this fragment, which forwards them to the model or
 * opens another screen. Menu check marks are read back from model.filter, so the filter state
 * lives in the model.
 */
package ru.torlerel.app.ui.fragments.histoty

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import java.util.ArrayList
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.EndlessRecyclerView
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.ui.dialogs.ResultDialogFragment
import ru.torlerel.app.ui.dialogs.WaitDialog
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.viewmodels.HistoryViewModel

@Layout(R.layout.fragment_recycler)
@Title(R.string.title_history)
class HistoryFragment : BaseTorlerelFragment(), HistoryAdapter.IMatchResultAction, HistoryAdapter.IMatchInfo, HistoryAdapter.ICashoutAction {


    companion object {
        private const val TAG = "HistoryListFragment"

        /**
         * The arguments bundle stays empty because the fragment takes no parameters.
         */
        fun newInstance(): HistoryFragment {

            val args = Bundle()

            val fragment = HistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onMatchInfo(live: Boolean, sportId: Long, matchId: Long) {
        // Adapter callback that opens the stakes screen for the tapped match.
        StakesActivity.startActivity(activity!!, live, sportId, matchId)
    }

    lateinit var adapter: HistoryAdapter
    lateinit var model: HistoryViewModel

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        TorlerelApplication.component.inject(this)
        // The factory is given the application, and scoping to this fragment lets the same model
        // instance survive configuration changes.
        model = ViewModelProviders.of(this, HistoryViewModel.HistoryViewModelFactory(activity!!.application))[HistoryViewModel::class.java]
        // The adapter is assigned only at the end of onCreate, but LiveData delivers values only
        // once the fragment is started, so the adapter is set by then.
        model._data.observe(this, Observer<ArrayList<History2Response.HistoryBetItem>> { response -> adapter.setResponse(response) })
        // A null flag counts as false, so the refresh spinner stops.
        model.update.observe(this, Observer{  update -> view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = update ?: false })

        // A single dialog instance is shown and dismissed on each change of the wait flag.
        val waitDialog = WaitDialog(context)
        model.wait.observe(this,
            Observer { if(it == true) waitDialog.show() else waitDialog.dismiss() })
        model.error.observe(this, errorObserver)

        // Currency sign and decimals are read once, so later balance changes do not reach the
        // adapter. Without balance info they fall back to an empty sign and 0 decimals.
        val sign = torlerelAccountManager.balanceInfo.value?.currencySign ?: ""
        val decimals = torlerelAccountManager.balanceInfo.value?.decimals ?: 0
        adapter = HistoryAdapter(model, this, this, this, sign, decimals)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
                // The list is cleared before refetching, so stale rows are not shown while the new
                // data loads.
                adapter.setResponse(null)
            model.update()
        }

        val linearLayoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Endless scrolling asks the model for the next page. The page number it passes in is
        // ignored, so the model must track paging itself.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).setOnScrollListener(object : EndlessRecyclerView(this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh), linearLayoutManager) {
            override fun onLoadMore(currentPage: Int) {
                model.loadMore()
            }
        })
    }

    override fun onCashout(id: Int, amount: String) {
        // Cashout runs only after confirmation, and the model gets the same id and amount that the
        // message shows. Cancel does nothing.
        AlertDialog.Builder(context)
                .setMessage(getString(R.string.button_cashout_text)+" "+amount)
                .setNegativeButton(R.string.dialog_cancel) { _: DialogInterface, _: Int -> { }() }
                .setPositiveButton(R.string.dialog_confirm) { _: DialogInterface, _: Int -> model.cashOut(id, amount) }
                .show()
    }

    override fun onMatchResult(live: Boolean, sportId: Long, matchId: Long) {
        // Shown under the tag "matchResult" through this fragment's manager.
        ResultDialogFragment.newInstance(live, sportId, matchId).show(fragmentManager, "matchResult")
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater!!.inflate(R.menu.fragment_history_filter, menu)
        // Sync the freshly inflated check boxes with the model's filter.
        prepareMenu(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }


    private fun prepareMenu(menu: Menu) {
        // Before any filter is set, a default FilterType supplies the check states.
        val filterValues = model.filter.value ?: HistoryViewModel.FilterType()
        menu.findItem(R.id.action_filter_not_calculated).isChecked = filterValues.not_calculated
        menu.findItem(R.id.action_filter_won).isChecked = filterValues.won
        menu.findItem(R.id.action_filter_lost).isChecked = filterValues.lost
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        prepareMenu(menu)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Checkable menu items do not toggle themselves, so the new state is flipped here before
        // being passed to the model.
        if (item!!.isCheckable)
            item.isChecked = !item.isChecked
        when (item.itemId) {
            R.id.action_filter_lost -> {
                model.setFilterLost(item.isChecked)
            }
            R.id.action_filter_not_calculated -> {
                model.setFilterNotCalculated(item.isChecked)
            }
            R.id.action_filter_won -> {
                model.setFilterWon(item.isChecked)
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        // Invalidating triggers onPrepareOptionsMenu, which reapplies the check states from the
        // model's filter.
        activity!!.invalidateOptionsMenu()
        return true
    }
}
