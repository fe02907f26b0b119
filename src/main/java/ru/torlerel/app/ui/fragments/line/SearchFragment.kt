/*
 * Shows search results in a list and opens a result's stakes screen when it is tapped. The host
 * pushes text in through setQuery or setQueryDebounced, which forward it to the view model. The
 * view model's data LiveData feeds the adapter.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SearchAdapter
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.SearchViewModel

class SearchFragment : BaseTorlerelFragment(), IClickSupport.IAdapterClickListener {

    /**
     * Stays null until onCreate, so queries sent before then are silently dropped by the safe
     * calls below.
     */
    private var model: SearchViewModel? = null
    private lateinit var adapter: SearchAdapter

    companion object {
        /**
         * The query argument is not stored, so the fragment starts with empty arguments.
         */
        fun newInstance(query: String) = SearchFragment().apply {
            arguments = Bundle()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = SearchAdapter()
        adapter.setAdapterClickListener(this)

        model = ViewModelProviders.of(this, SearchViewModel.SearchViewModelFactory(requireActivity().application))
                .get(SearchViewModel::class.java)

        model!!.data.observe(this, Observer {
            adapter.setResponse(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    fun setQuery(query: String) {
        model?.updateQuery(query)
    }

    @Synchronized
    fun setQueryDebounced(query: String) {
        model?.updateQuery(query, true)
    }

    override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
        holder as SearchAdapter.SearchViewHolder
        val item = holder.mItem!!
        // A result counts as live only when its t field equals "live"; a missing item, sport_id or
        // mid makes the non-null assertions throw.
        StakesActivity.startActivity(requireContext(), "live" == item.t, item.sport_id!!, item.mid!!)
    }
}
