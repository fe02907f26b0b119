/*
 * Shows the matches of one championship in a pull-to-refresh list and opens a match's stakes
 * screen when a row is tapped. The view model is built from the sport and championship ids in the
 * fragment arguments. Its data feeds the adapter, and its update flag drives the refresh spinner.
 * Sort options only reorder rows inside the adapter, while filter options also ask the view model
 * for fresh data.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.MatchesAdapter
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.MatchesViewModel

@Layout(R.layout.fragment_recycler)
class MatchesFragment : BaseLineFragment(), IClickSupport.IAdapterClickListener {

    private lateinit var model: MatchesViewModel
    private lateinit var adapter: MatchesAdapter

    companion object {
        private const val TAG = "MatchesFragment"
        val KEY_SPORT_ID = "sport_id"
        val KEY_SPORT_NAME = "sport_name"
        val KEY_CHAMP_ID = "champ_id"

        /**
         * Packs the ids, the sport name and the live flag into the arguments, which onCreate reads
         * back; the live flag goes under a literal key instead of one of the constants above.
         */
        fun newInstance(champId: Long, sportId: Long, sportName: String, isLive : Boolean) = MatchesFragment().apply {
            arguments = Bundle().apply {
                putLong(KEY_CHAMP_ID, champId)
                putLong(KEY_SPORT_ID, sportId)
                putString(KEY_SPORT_NAME, sportName)
                putBoolean("is_live", isLive)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTitle(arguments!!.getString(KEY_SPORT_NAME))

        adapter = MatchesAdapter()
        adapter.setAdapterClickListener(this)

        // The factory passes the live flag and both ids to the view model, so this screen gets a
        // model tied to one sport and championship; the provider hands back the same instance for
        // this fragment across configuration changes.
        model = ViewModelProviders.of(this, MatchesViewModel.MatchesViewModelFactory(requireActivity().application, isLive,
                arguments!!.getLong(KEY_SPORT_ID),
                arguments!!.getLong(KEY_CHAMP_ID))).get(MatchesViewModel::class.java)

        // Observers are bound to the fragment lifecycle, so each new response replaces the adapter
        // contents only while the fragment is active.
        model.data.observe(this, Observer {
            adapter.setResponse(it)
        })
        model.update.observe(this, Observer {
            // A null update value is treated as not refreshing, so the spinner stops.
            view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it ?: false
        })
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // A pull gesture asks the view model to reload; the spinner then follows the update
        // LiveData observed in onCreate.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
                .setOnRefreshListener {
                    model.update()
                }

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = this@MatchesFragment.adapter
    }

    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        // The tapped holder carries the ids of its own match, so the position argument is not
        // needed.
        val match_id = (holder as MatchesAdapter.MatchViewHolder).match_id
        val sport_id = (holder as MatchesAdapter.MatchViewHolder).sport_id
        StakesActivity.startActivity(requireContext(), isLive, sport_id, match_id)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_sort, menu)
    }

    /**
     * Returns true for every handled item; anything else falls through to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_sort_popular -> {
            // Sorting reorders rows inside the adapter and does not reload data.
            adapter.setSortType(MatchesAdapter.SortType.Popular)
            true
        }
        R.id.action_sort_date -> {
            adapter.setSortType(MatchesAdapter.SortType.Date)
            true
        }
        R.id.action_sort_alphabet -> {
            adapter.setSortType(MatchesAdapter.SortType.Alphabetical)
            true
        }
        R.id.action_filter_today -> {
            // Filters set the adapter's filter and then reload from the view model, unlike the
            // sort options.
            adapter.setFilterType(MatchesAdapter.FilterType.Today)
            model.update()
            true
        }
        R.id.action_filter_tomorrow -> {
            adapter.setFilterType(MatchesAdapter.FilterType.Tomorrow)
            model.update()
            true
        }
        R.id.action_filter_all -> {
            adapter.setFilterType(MatchesAdapter.FilterType.All)
            model.update()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}
