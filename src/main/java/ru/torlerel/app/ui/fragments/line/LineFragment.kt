/*
 * Shows a horizontal list of sports above a vertical list of championships, both fed by
 * LineViewModel LiveData and covered by skeleton placeholders until data arrives. Adapters and
 * observers are set up once in onCreate, while onViewCreated binds them to each freshly inflated
 * view and shows new skeletons. Picking a sport passes its id to the model and retitles the
 * screen. Tapping a championship swaps in LineSliceFragment on the back stack.
 */
package ru.torlerel.app.ui.fragments.line

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen
import kotlinx.android.synthetic.main.fragment_line.*
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.R
import ru.torlerel.app.ui.adapters.ChampsAdapter
import ru.torlerel.app.ui.adapters.HeaderSportsAdapter
import ru.torlerel.app.ui.adapters.decorators.ItemOffsetDecoration
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder
import ru.torlerel.app.ui.utils.RecyclerView.IClickSupport
import ru.torlerel.app.viewmodels.LineViewModel
import ru.torlerel.app.viewmodels.TimeSelectionViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

@Title(R.string.title_line)
class LineFragment : BaseLineFragment() {

    /**
     * Scoped to this fragment through ViewModelProviders, so it outlives view rebuilds and
     * configuration changes.
     */
    private lateinit var model: LineViewModel
    /**
     * Each hidden flag makes its skeleton hide at most once per view: the first data delivery
     * flips it from false to true.
     */
    var mSkeletonHeader: SkeletonScreen? = null
    var mIsSkeletonHeaderHidden = false
    var mSkeletonChamps: SkeletonScreen? = null
    var mIsSkeletonChampsHidden = false
    private lateinit var champsAdapter: ChampsAdapter
    private lateinit var headerSportAdapter: HeaderSportsAdapter

    companion object {
        fun newInstance() = LineFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val application = activity!!.application

        model = ViewModelProviders.of(this, LineViewModel.LineViewModelFactory(application, false)).get(LineViewModel::class.java)

        // Adapters are built in onCreate, not onCreateView, so they keep their items when the view
        // is rebuilt and onViewCreated only reattaches them.
        headerSportAdapter = HeaderSportsAdapter()

        champsAdapter = ChampsAdapter()
        champsAdapter.setAdapterClickListener(object : IClickSupport.IAdapterClickListener {
            override fun onClick(holder: ClickSupportViewHolder?, position: Int) {
                // The cast requires ChampsAdapter to report clicks only from ChampViewHolder
                // instances.
                val holder = holder as ChampsAdapter.ChampViewHolder
                val id = holder.champ_id

                // Reads model.sportId at tap time, so the slice shows the currently selected sport
                // across all times.
                val fragment = LineSliceFragment.newInstance(id, model.sportId, TimeSelectionViewModel.Time.All)

                // Being added to the back stack, Back returns here and rebuilds this view, which
                // onViewStateRestored handles.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).addToBackStack("").commit()
            }
        })

        // Both the model and the title are updated from the same callback, keeping the header
        // choice and title in step.
        headerSportAdapter.onSportSelected { id, name ->
            model.setSportId(id)
            setupTitle(name)
        }

        // Observers use the fragment rather than its view as lifecycle owner, so they register
        // once and stay active across view rebuilds.
        model.sportsData.observe(this, Observer {
            headerSportAdapter.setItems(it)
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
        })

        model.champsData.observe(this, Observer {
            champsAdapter.setResponse(it)
            if(!mIsSkeletonChampsHidden) {
                mSkeletonChamps?.hide()
                mIsSkeletonChampsHidden = !mIsSkeletonChampsHidden
            }
        }
        )

        model.sportNameLiveData.observe(this, NotNullObserver { setupTitle(it!!) })
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater?.inflate(R.layout.fragment_line, container, false)

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {

        // The left and top margin dimensions are reused for the right and bottom sides.
        recycler_view_content.addItemDecoration(
                ItemOffsetDecoration(recycler_view_content.context,
                        R.dimen.line_items_margin_left,
                        R.dimen.line_items_margin_top,
                        R.dimen.line_items_margin_left,
                        R.dimen.line_items_margin_top
                )
        )
        recycler_view_content.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recycler_view_content.adapter = champsAdapter

        // Only builds with the CUPIS flag set get the lighter header background.
        if (BuildConfig.CUPIS) {
            recycler_view_header.setBackgroundColor(
                    resources.getColor(R.color.item_light))
        }
        recycler_view_header.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_header.adapter = headerSportAdapter

        // Skeleton is bound after the real adapters are set; show() puts placeholder rows in their
        // place until hide() restores them.
        mSkeletonChamps = Skeleton.bind(recycler_view_content)
                .adapter(champsAdapter).load(R.layout.skeleton_champ)
                .show() as RecyclerViewSkeletonScreen

        mSkeletonHeader = Skeleton.bind(recycler_view_header)
                .adapter(headerSportAdapter).load(R.layout.skeleton_sport_header).show() as RecyclerViewSkeletonScreen
    }

    /**
     * onViewCreated shows fresh skeletons every time the view is rebuilt, such as on return from
     * the back stack. Clearing both flags here, which runs after onViewCreated, lets the next data
     * update hide them again; data already held is not redelivered, so it hides them right away.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mIsSkeletonHeaderHidden = false
        mIsSkeletonChampsHidden = false
        if (model.sportsData.value != null) {
            mSkeletonHeader?.hide()
            mIsSkeletonHeaderHidden = true
        }
        if (model.champsData.value != null) {
            mSkeletonChamps?.hide()
            mIsSkeletonChampsHidden = true
        }
    }
}
