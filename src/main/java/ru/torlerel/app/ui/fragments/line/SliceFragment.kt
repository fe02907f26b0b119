/*
 * Shows a refreshable list of championships for the sport whose id is passed in, or for none when
 * no id is given, and opens a stakes screen when the view model asks for one. onCreate builds the
 * SliceViewModel from the optional id stored by newInstance. The model's data feeds the
 * SliceAdapter, and its startStakes event starts StakesActivity. onViewCreated wires the view.
 * Pull-to-refresh and onResume both call model.update(), and the model's update flag drives the
 * refresh spinner.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.adapters.decorators.HeaderDecoratorAdapter
import ru.torlerel.app.ui.adapters.decorators.SliceHeaderDecoration
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.ui.fragments.StakesFragment
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.SliceViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

class SliceFragment : BaseAddStakeFragment<Slice2Response>() {

    companion object {
        private val KEY_SPORTID = "sport_id"

        /**
         * The id is stored only when it is non-null, so a null argument leaves the bundle empty
         * and onCreate then hands null to the view model factory.
         */
        fun newInstance(sport_id: Long?): SliceFragment {
            val args: Bundle = Bundle()
            sport_id?.let { args.putLong(KEY_SPORTID, it) }
            val fragment = SliceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override lateinit var model: BaseAddStakeViewModel<Slice2Response>
    lateinit var adapter: SliceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model is assigned before super.onCreate, so the lateinit property is already set
        // while BaseAddStakeFragment's onCreate runs.
        model = ViewModelProviders.of(
                this,
                SliceViewModel.SliceViewModelFactory(
                        activity.application,
                        if (arguments.containsKey(KEY_SPORTID)) arguments.getLong(StakesFragment.KEY_SPORT_ID) else null
                )
        ).get(SliceViewModel::class.java)

        super.onCreate(savedInstanceState)

        TorlerelApplication.component.inject(this)

        // The adapter is built only after injection. It gets the model cast to SliceViewModel, the
        // class requested from the provider above, and the third argument is always true.
        adapter = SliceAdapter(
                api,
                model as SliceViewModel,
                true
        )

        (model as SliceViewModel).also { m ->
            m.data.observe(this, Observer {
                // A null response hands null to the adapter in place of a champs list.
                adapter.setResponse(it?.champs)
            })
            m.startStakes.observe(this, Observer {
                // Null events are ignored; otherwise the event's sport id, match id and video flag
                // go to StakesActivity.
                it?.let {
                    StakesActivity.startActivity(context, true, it.sportId, it.matchId, it.startVideo)
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                model.update()
            }
        })
        // onViewCreated can run again for the same fragment instance, and observers are owned by
        // the fragment rather than its view. Old observers are therefore removed first, so each
        // change sets the spinner only once.
        model.update.removeObservers(this)
        model.update.observe(this, NotNullObserver<Boolean> {
            this.view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it
        })

        this.view.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // The header decoration is added only when the CUPIS build flag is false. It requires the
        // adapter to also be a HeaderDecoratorAdapter.
        if (BuildConfig.CUPIS == false) {
            this.view.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
                    SliceHeaderDecoration(adapter as HeaderDecoratorAdapter<RecyclerView.ViewHolder>)
            )
        }
        this.view.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first, so the list is refreshed each time the
        // screen comes back into view.
        model.update()
    }
}
