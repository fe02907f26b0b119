/*
 * Lists sports in live or line mode, chosen by the is_live flag from newInstance, and opens the
 * next screen for a tapped sport. onCreate builds the SportsViewModel and the SportsAdapter and
 * routes model.data into both the adapter and showError. onViewCreated runs after onCreate; it
 * attaches that adapter and builds four time-filter tabs whose selection stays in step with
 * model.time in both directions. onClick replaces the container with the next fragment and adds it
 * to the back stack.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.ui.adapters.SportsAdapter
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.SportsViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel

@Layout(R.layout.fragment_recycler_line)
class SportsFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {

    companion object {
        private val TAG = "SportsFragment"
        fun newInstance(is_live: Boolean): SportsFragment {
            val args: Bundle = Bundle()
            // The live or line mode is stored in the arguments under "is_live".
            args.putBoolean("is_live", is_live)
            val fragment = SportsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * It is nullable because it is created only in onCreate. Since onViewCreated runs after
     * onCreate, the adapter is already set when it is attached.
     */
    private var mAdapter: SportsAdapter? = null
    private lateinit var model: SportsViewModel

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        this.view.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // The tabs are kept in locals so that the initial selection and the listener can compare
        // against these same objects.
        val tabAll = this.view.findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_all)
        }
        val tab6H = this.view.findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_6h)
        }
        val tab12H = this.view.findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_12h)
        }
        val tab24H = this.view.findViewById<TabLayout>(R.id.tabs_time).newTab().apply {
            setText(R.string.line_filter_24h)
        }
        // The order of the addTab calls fixes the on-screen order: All, 6h, 12h, 24h.
        this.view.findViewById<TabLayout>(R.id.tabs_time).addTab(tabAll)
        this.view.findViewById<TabLayout>(R.id.tabs_time).addTab(tab6H)
        this.view.findViewById<TabLayout>(R.id.tabs_time).addTab(tab12H)
        this.view.findViewById<TabLayout>(R.id.tabs_time).addTab(tab24H)

        // The saved filter is selected before the listener is attached, so restoring it does not
        // call setTime. For example, with model.time set to H12, the 12h tab is shown as selected
        // without a setTime call.
        when (model.time) {
            TimeSelectionViewModel.Time.All -> tabAll.select()
            TimeSelectionViewModel.Time.H6 -> tab6H.select()
            TimeSelectionViewModel.Time.H12 -> tab12H.select()
            TimeSelectionViewModel.Time.H24 -> tab24H.select()
        }

        this.view.findViewById<TabLayout>(R.id.tabs_time)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // Reselecting the current tab or leaving a tab needs no action; only a new
                    // selection changes the filter.
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        // A tab that matches none of the four leaves model.time unchanged.
                        when (tab) {
                            tabAll -> model.setTime(TimeSelectionViewModel.Time.All)
                            tab6H -> model.setTime(TimeSelectionViewModel.Time.H6)
                            tab12H -> model.setTime(TimeSelectionViewModel.Time.H12)
                            tab24H -> model.setTime(TimeSelectionViewModel.Time.H24)
                        }
                    }
                })

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(if (isLive) R.string.title_live else R.string.title_line)

        model = ViewModelProviders.of(this, SportsViewModel.SportsViewModelFactory(activity!!.application, isLive)).get(SportsViewModel::class.java)

        mAdapter = SportsAdapter(isLive).apply {
            setAdapterClickListener(this@SportsFragment)
        }

        // Each new response replaces the adapter's contents and is also passed to showError.
        model.data.observe(this, Observer<Sports2Response> {
            mAdapter!!.setResponse(it)
            showError(it)
        })
    }

    /**
     * Every holder is cast to SportsAdapter.SportViewHolder so that the sport's id, and in line
     * mode its name, can be read.
     */
    override fun onClick(holder: ClickSupportViewHolder, position: Int) {
        if (isLive) {
            // Live mode goes straight to SliceFragment, passing only the sport id.
            val fragment = SliceFragment.newInstance((holder as SportsAdapter.SportViewHolder).sport_id)
            activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack("")
                    .commit()
        } else {
            // Line mode also passes the sport name, the mode and the current time filter, so the
            // chosen window carries over to the next screen.
            val fragment = ChampsFragment.newInstance(
                    (holder as SportsAdapter.SportViewHolder).sport_id,
                    (holder as SportsAdapter.SportViewHolder).sport_name,
                    isLive, model.time
            )
            // Both branches replace R.id.container and add the transaction to the back stack, so
            // Back returns to this list.
            activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .addToBackStack("")
                    .commit()
        }
    }

}
