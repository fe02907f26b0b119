/*
 * Shows the matches of one sport and championship, filtered by a time window picked in a row of
 * tabs. The factory stores the ids and the time in the arguments, and onCreate reads them back to
 * build a LineSliceViewModel. Its _data stream fills the SliceAdapter, hides the loading skeleton
 * and sets the title. Its startStakes stream opens StakesActivity. Tab selections push a new time
 * into the model, and each onResume asks the model to update.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen

import kotlinx.android.synthetic.main.fragment_recycler_line.view.*

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.ITimeSelection
import ru.torlerel.app.viewmodels.LineSliceViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel

class LineSliceFragment : BaseAddStakeFragment<Matches2Response>() {


    companion object {
        private var KEY_SPORTID = "sport_id"
        private var KEY_CHAMPID = "champ_id"
        private var KEY_TIME = "time"

        /**
         * The three values go into the arguments bundle under the keys that onCreate reads back,
         * so they survive the fragment being recreated; the time is stored as a Serializable.
         */
        fun newInstance(champ_id: Long, sport_id: Long, time: TimeSelectionViewModel.Time): LineSliceFragment {
            val args = Bundle()
            args.putLong(KEY_SPORTID, sport_id)
            args.putLong(KEY_CHAMPID, champ_id)
            args.putSerializable(KEY_TIME, time)


            val fragment = LineSliceFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override lateinit var model: BaseAddStakeViewModel<Matches2Response>


    lateinit var adapter: SliceAdapter
    var mSkeletonSlice: SkeletonScreen? = null
    var mIsSkeletonHidden = false


    override fun onCreate(savedInstanceState: Bundle?) {
        val application = activity!!.application
        val sport_id = arguments!!.getLong(KEY_SPORTID)
        val champ_id = arguments!!.getLong(KEY_CHAMPID)
        val time = arguments!!.getSerializable(KEY_TIME) as TimeSelectionViewModel.Time

        // The model is assigned before super.onCreate runs, so the lateinit property is already
        // set when the base class's onCreate executes.
        model = ViewModelProviders.of(this, LineSliceViewModel.LineSliceViewModelFactory(application, sport_id, champ_id, time)).get(LineSliceViewModel::class.java)
        super.onCreate(savedInstanceState)


        TorlerelApplication.component.inject(this)

        // The adapter is created once per fragment instance, not per view, so onViewCreated can
        // reattach the same adapter when the view is rebuilt.
        adapter = SliceAdapter(api, model as LineSliceViewModel, false)


        (model as LineSliceViewModel)._data.observe(this, Observer {

            adapter.setResponse(it)

            // The skeleton is hidden only on the first emission after a view is built;
            // onViewStateRestored resets the flag so that the skeleton of a recreated view also
            // gets hidden.
            if (!mIsSkeletonHidden) {
                mSkeletonSlice?.hide()
                mIsSkeletonHidden = !mIsSkeletonHidden
            }

            // The title comes from the sn of the first element; a null or empty list, or a null
            // sn, leaves the title unchanged.
            it?.getOrNull(0)?.sn?.let { setupTitle(it) }

        })

        (model as LineSliceViewModel).startStakes.observe(this, Observer {
            // A null event is ignored; otherwise the sport id, match id and startVideo flag are
            // passed on to StakesActivity, with false as the second argument.
            if (it != null) StakesActivity.startActivity(context, false, it.sportId, it.matchId, it.startVideo)
        })

    }


    /**
     * Returns null when the inflater is null.
     */
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) = inflater?.inflate(R.layout.fragment_recycler_line, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view.recyclerView.layoutManager = LinearLayoutManager(context)
        this.view.recyclerView.adapter = adapter

        val builder = Skeleton.bind(this.view.recyclerView)

        // The skeleton placeholder covers the recycler until the first data emission hides it.
        mSkeletonSlice = builder
                .adapter(adapter)
                .load(R.layout.skeleton_slice_match)
                .show() as SkeletonScreen

        val tabAll = this.view.tabs_time.newTab().apply {
            setText(R.string.line_filter_all)
        }
        val tab6H = this.view.tabs_time.newTab().apply {
            setText(R.string.line_filter_6h)
        }
        val tab12H = this.view.tabs_time.newTab().apply {
            setText(R.string.line_filter_12h)
        }
        val tab24H = this.view.tabs_time.newTab().apply {
            setText(R.string.line_filter_24h)
        }

        this.view.tabs_time.addTab(tabAll)
        this.view.tabs_time.addTab(tab6H)
        this.view.tabs_time.addTab(tab12H)
        this.view.tabs_time.addTab(tab24H)


        // The saved time is applied before the listener is added below, so restoring the selection
        // does not call setTime again.
        when ((model as LineSliceViewModel).getTime()) {
            TimeSelectionViewModel.Time.All -> {
                tabAll.select()
            }
            TimeSelectionViewModel.Time.H6 -> {
                tab6H.select()
            }
            TimeSelectionViewModel.Time.H12 -> {
                tab12H.select()
            }
            TimeSelectionViewModel.Time.H24 -> {
                tab24H.select()
            }
        }

        this.view.tabs_time.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Tabs are matched by identity against the local tab objects, so each tab maps to one
            // Time value; for example, tapping the second tab sets H6.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab) {
                    tabAll -> {
                        (model as ITimeSelection).setTime(TimeSelectionViewModel.Time.All)
                    }
                    tab6H -> {
                        (model as ITimeSelection).setTime(TimeSelectionViewModel.Time.H6)
                    }
                    tab12H -> {
                        (model as ITimeSelection).setTime(TimeSelectionViewModel.Time.H12)
                    }
                    tab24H -> {
                        (model as ITimeSelection).setTime(TimeSelectionViewModel.Time.H24)
                    }
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // The model reloads each time the fragment resumes, not only when it is created.
        model.update()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // This step lets the observer hide the new skeleton built in onViewCreated.
        mIsSkeletonHidden = false
    }
}
