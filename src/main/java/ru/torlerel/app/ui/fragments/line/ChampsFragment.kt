/*
 * Shows the championships of one sport in a RecyclerView, with a tab row that filters by time
 * window and a menu that sets the sort order. newInstance packs sport id, name, live flag and time
 * into the arguments, and onCreate reads them back to build the ChampsViewModel through its
 * factory. Each response that model.data emits goes to the adapter. onViewCreated selects the tab
 * matching model.time before attaching the tab listener, so building the tabs never calls setTime.
 * Tapping a row replaces the container with LineSliceFragment and keeps this screen on the back
 * stack.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import kotlinx.android.synthetic.main.fragment_recycler_line.*

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.ui.adapters.ChampsAdapter
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.ChampsViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel

/**
 * Список чемпионатов
 * <br>
 * Получает id спорта и выводит список всех чемпионатов
 * */
@Layout(R.layout.fragment_recycler_line)
class ChampsFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {

    /**
     * Both fields are set in onCreate, and onViewCreated relies on that having happened first.
     */
    private lateinit var adapter: ChampsAdapter
    private lateinit var model: ChampsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A fragment created without newInstance has null arguments, and the !! here throws.
        setupTitle(arguments!!.getString(KEY_SPORT_NAME))
        setHasOptionsMenu(true)

        adapter = ChampsAdapter()
        adapter.setAdapterClickListener(this)

        // If the time argument is absent, the cast of null to the non-null Time type throws.
        val factory = ChampsViewModel.ChampsViewModelFactory(
                activity!!.application,
                isLive,
                arguments!!.getLong(KEY_SPORT_ID),
                arguments!!.getSerializable(KEY_TIME) as TimeSelectionViewModel.Time)

        // The view model is scoped to this fragment, and the factory only runs when no model
        // exists yet, so a recreated fragment keeps the existing model's sport and time.
        model = ViewModelProviders.of(this, factory).get(ChampsViewModel::class.java)

        // Each emission replaces the adapter's data, and the same response is also passed to
        // showError.
        model.data.observe(this, Observer<Champs2Response> {
            adapter.setResponse(it)
            showError(it)
        })
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // The adapter comes from onCreate, so a recreated view reattaches the same adapter and its
        // data.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Tabs
        val tabAll = tabs_time.newTab()
        tabAll.setText(R.string.line_filter_all)
        val tab6H = tabs_time.newTab()
        tab6H.setText(R.string.line_filter_6h)
        val tab12H = tabs_time.newTab()
        tab12H.setText(R.string.line_filter_12h)
        val tab24H = tabs_time.newTab()
        tab24H.setText(R.string.line_filter_24h)

        tabs_time.addTab(tabAll)
        tabs_time.addTab(tab6H)
        tabs_time.addTab(tab12H)
        tabs_time.addTab(tab24H)

        // Инициализация по умолчанию
        when (model.time) {
            TimeSelectionViewModel.Time.All -> tabAll.select()
            TimeSelectionViewModel.Time.H6 -> tab6H.select()
            TimeSelectionViewModel.Time.H12 -> tab12H.select()
            TimeSelectionViewModel.Time.H24 -> tab24H.select()
        }

        // Листенер на изменение выбора
        tabs_time.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected does nothing, so no reload happens.
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Matches the tab against the four tab objects created above; any other tab is
                // ignored.
                when(tab) {
                    tabAll -> model.setTime(TimeSelectionViewModel.Time.All)
                    tab6H -> model.setTime(TimeSelectionViewModel.Time.H6)
                    tab12H -> model.setTime(TimeSelectionViewModel.Time.H12)
                    tab24H -> model.setTime(TimeSelectionViewModel.Time.H24)
                }
            }
        })
    }

    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        // Assumes every holder that the adapter reports is a ChampViewHolder; any other holder
        // type throws here.
        val champ_id = (holder as ChampsAdapter.ChampViewHolder).champ_id

        // Переключить на следующий фрагмент - LineSliceFragment
        val fragment = LineSliceFragment.newInstance(champ_id, arguments!!.getLong(KEY_SPORT_ID), model.time)
        // Uses replace together with the back stack, so pressing back returns to this list.
        fragmentManager!!.beginTransaction().replace(R.id.container, fragment).addToBackStack("").commit()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sort, menu)
    }

    /**
     * Sorting only reorders the adapter's current data and does not query the model again.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_sort_popular -> {
                adapter.setSortType(ChampsAdapter.SortType.Popular)
                true
            }
            R.id.action_sort_alphabet -> {
                adapter.setSortType(ChampsAdapter.SortType.Alphabetical)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {

        private val TAG = "ChampsFragment"

        /**
         * These keys are shared by newInstance, which writes them, and onCreate and onClick, which
         * read them.
         */
        val KEY_SPORT_ID = "sport_id"
        val KEY_SPORT_NAME = "sport_name"
        val KEY_TIME = "time"

        /**
         * @param sport_id ид спорта, который выбираещь в линии
         * @param sport_name название спорта, который выбираещь в линии
         * @param is_live Live lines if true and Line not if not
         * */
        fun newInstance(sport_id: Long, sport_name: String, is_live: Boolean, time: TimeSelectionViewModel.Time): ChampsFragment {
            val args = Bundle()
            args.putLong(KEY_SPORT_ID, sport_id)
            args.putString(KEY_SPORT_NAME, sport_name)
            // The live flag is stored under a literal key that is not declared among the constants
            // above.
            args.putBoolean("is_live", is_live)
            args.putSerializable(KEY_TIME, time)

            val fragment = ChampsFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
