/*
 * Shows a live-events screen with a horizontal strip of sports above a vertical list of matches,
 * both fed by a LiveHeaderViewModel. onCreate builds the view model and both adapters and
 * subscribes to the model's LiveData. onViewCreated attaches the adapters to their RecyclerViews
 * and covers each list with a skeleton placeholder. The first emission of the sports list and of
 * the slice data each hide one skeleton, and the hidden flags are reset whenever view state is
 * restored.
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

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.adapters.HeaderSportsAdapter
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.ui.fragments.BaseAddStakeFragment
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.LiveHeaderViewModel

@Title(R.string.title_live)
class LiveHeaderFragment : BaseAddStakeFragment<Slice2Response>() {

    override lateinit var model: BaseAddStakeViewModel<Slice2Response>

    lateinit var adapter: SliceAdapter
    lateinit var headerAdapter: HeaderSportsAdapter

    /**
     * Each flag is set only once per view, so each skeleton's hide() runs at most once until the
     * flags are reset.
     */
    var mIsSkeletonHeaderHidden = false
    var mIsSkeletonSliceHidden = false

    var mSkeletonHeader : SkeletonScreen? = null
    var mSkeletonSlice : SkeletonScreen? = null

    /**
     * Clearing both flags here means the skeletons created for a new view are hidden again by the
     * next data emission.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mIsSkeletonHeaderHidden = false
        mIsSkeletonSliceHidden = false
    }

    companion object {
        fun newInstance(): LiveHeaderFragment {
            val args = Bundle()
            val fragment = LiveHeaderFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onResume() {
        // Asks the model to refresh on every return to the foreground, not only on first creation.
        super.onResume()
        model.update()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The model is assigned before super.onCreate, so it is already initialised when that call
        // runs.
        model = ViewModelProviders.of(this,
                LiveHeaderViewModel.LiveHeaderViewModelFactory(activity!!.application, true)).get(LiveHeaderViewModel::class.java)

        super.onCreate(savedInstanceState)

        TorlerelApplication.component.inject(this)

        // A local cast shadows the property so the adapters and callbacks can use
        // LiveHeaderViewModel members.
        val model = model as LiveHeaderViewModel
        adapter = SliceAdapter(api, model, true)
        headerAdapter = HeaderSportsAdapter()
        // Choosing a sport changes the model's sport id and sets the screen title to that sport's
        // name.
        headerAdapter.onSportSelected { sportId, name ->
            model.setSportId(sportId)
            setupTitle(name)
        }

        // Both observers use this fragment as the lifecycle owner, so they stay registered after
        // the view is destroyed and outlive each view's skeletons.
        model.sportsData.observe(this, Observer {
            headerAdapter.setItems(it)
            if (!mIsSkeletonSliceHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonSliceHidden = !mIsSkeletonSliceHidden
            }
        })
        model.data.observe(this, Observer {
            adapter.setResponse(it?.champs)
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonSlice?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
        })
        // A null sport name leaves the current title unchanged.
        model.sportNameLiveData.observe(this, Observer { it?.let { setupTitle(it) } })
        // Each non-null stake event opens StakesActivity for its sport and match; startVideo is
        // passed through as the event carries it.
        model.startStakes.observe(this, Observer {
            it?.run {
                StakesActivity.startActivity(context, true, sportId, matchId, startVideo)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_slice_with_header, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_content).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_content).adapter = adapter

        // This branch only sets a lighter background on the header strip when the CUPIS build flag
        // is true.
        if (BuildConfig.CUPIS) {
            this.view!!.findViewById<RecyclerView>(R.id.recycler_view_header).setBackgroundColor(resources.getColor(R.color.item_light))
        }

        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_header).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view_header).adapter = headerAdapter

        // The skeleton stands in for the real adapter, showing placeholder rows until hide() is
        // called by the data observers.
        var skeletonBuilder = Skeleton.bind(this.view!!.findViewById<RecyclerView>(R.id.recycler_view_content))
                .adapter(adapter)
                .load(R.layout.skeleton_slice_match)
                .show()
        mSkeletonSlice  = skeletonBuilder

        skeletonBuilder = Skeleton.bind(this.view!!.findViewById<RecyclerView>(R.id.recycler_view_header))
                .adapter(headerAdapter)
                .frozen(false)
                .load(R.layout.skeleton_sport_header)
                .show()
        mSkeletonHeader = skeletonBuilder
    }
}
