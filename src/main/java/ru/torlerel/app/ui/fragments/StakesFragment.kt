/*
 * Shows the stakes screen for one match: a StakesViewModel is built from the fragment arguments,
 * and its LiveData drives the match header, the stakes list, error handling and the refresh
 * spinner. Taps on stakes are turned into a stake dialog or a login prompt. A two-page ViewPager
 * holds an info page and a video page, and the video page and its menu item appear only when the
 * api reports video for the match. Skeleton placeholders cover the header and the list until the
 * first match data and the first stakes arrive, tracked by two flags. The basket badge TextView
 * exists only after onCreateOptionsMenu, so basket updates that arrive before then change nothing.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.media.MediaPlayer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.AppBarLayout
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.FloatingActionButton
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.SkeletonScreen

import java.math.BigDecimal
import java.util.regex.Pattern

import javax.inject.Inject

import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.api.video.IVideoApi
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.controllers.basket.UpdatableBasket
import ru.torlerel.app.helpers.ImageHelper
import ru.torlerel.app.ui.activities.BasketActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.adapters.StakesAdapter
import ru.torlerel.app.ui.view.CustomVideoView
import ru.torlerel.app.ui.view.WebViewVideo
import ru.torlerel.app.viewmodels.BaseAddStakeViewModel
import ru.torlerel.app.viewmodels.Stake
import ru.torlerel.app.viewmodels.StakesViewModel
import ru.torlerel.app.viewmodels.observers.NotNullObserver

/**
 * Acts as its own listener for stake taps, pager page changes, video availability changes and
 * basket count changes, so these callbacks all drive the same views and menu.
 */
class StakesFragment : VideoFragment(), StakesAdapter.IStakeClickListener, ViewPager.OnPageChangeListener, IVideoApi.IVideoUpdateListener, UpdatableBasket.IBasketUpdateListener {

    private lateinit var mAdapter: StakesAdapter
    private var mInfoAdapter: InfoVideoAdapter? = null
    private var mVideoMenu: MenuItem? = null
    private var mBasketCount: TextView? = null
    private var mSkeletonHeader: SkeletonScreen? = null
    private var mSkeletonStakes: SkeletonScreen? = null
    private var startVideo: Boolean = false
    /**
     * Becomes true once the stakes skeleton has been hidden, so later stakes emissions do not call
     * hide again. It is reset in onViewStateRestored.
     */
    var mIsSkeletonStakesHidden = false
    /**
     * Same one-shot guard as the stakes flag, for the header skeleton and match data.
     */
    var mIsSkeletonHeaderHidden = false
    var mediaPlayer: MediaPlayer? = null
    private var surfaceHolder: SurfaceHolder? = null
    val playbackState = PlaybackState()

    @Inject
    lateinit var mBasketManager: BasketManager

    override lateinit var model: BaseAddStakeViewModel<Stakes2Response>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory takes live, sport id and match id from the arguments, so the fragment must
        // carry arguments (as newInstance sets them). Without them the !! throws. A missing key
        // reads as false or 0L.
        model = ViewModelProviders.of(this, StakesViewModel.StakesViewModelFactory(
                requireActivity().application, arguments!!.getBoolean(KEY_LIVE),
                arguments!!.getLong(KEY_SPORT_ID), arguments!!.getLong(KEY_MATCH_ID))).get(StakesViewModel::class.java)
        // Injection fills mBasketManager, which must happen before addUpdateListener and before
        // onResume reads the count.
        TorlerelApplication.component.inject(this)
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The observer is bound to the fragment lifecycle, so it only delivers once started, after
        // onCreateView has made the view that requireView returns.
        torlerelAccountManager.userInfo.observe(this, Observer { userInfo ->
            if (TextUtils.isEmpty(userInfo?.login)) {
                requireView().findViewById<WebViewVideo>(R.id.webview_video)?.visibility = View.INVISIBLE
                requireView().findViewById<CustomVideoView?>(R.id.videoView)?.visibility = View.INVISIBLE
                requireView().findViewById<FrameLayout>(R.id.layout_login)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<WebViewVideo>(R.id.webview_video)?.visibility = View.VISIBLE
                requireView().findViewById<CustomVideoView?>(R.id.videoView)?.visibility = View.VISIBLE


                requireView().findViewById<FrameLayout>(R.id.layout_login)?.visibility = View.GONE
            }
        })
        mBasketManager.addUpdateListener(this)

        // The adapter is created here rather than in onViewCreated, so it and its items survive
        // view recreation. It is reattached to the new RecyclerView each time.
        mAdapter = StakesAdapter(context!!)
        mAdapter.listener = this
        startVideo = arguments!!.getBoolean(KEY_START_VIDEO)
        // showError runs for every response. Only an error whose code converts to 404 also tears
        // down the video; a null err_code never equals 404.
        model.data.observe(this, Observer<Stakes2Response> { response ->
            showError(response)
            if(response?.error?.err_code?.toInt() == 404){
                // Pausing and then loading about:blank stops the web stream. The native player is
                // then stopped, the video page is removed and the pager returns to page 0 before
                // the list is swapped for the on-hold layout.
                requireView().findViewById<WebViewVideo>(R.id.webview_video).onPause()
                requireView().findViewById<WebViewVideo>(R.id.webview_video).loadUrl("about:blank")
                hideCustomView()
                requireView().findViewById<CustomVideoView>(R.id.videoView).exitFullscreen()
                requireView().findViewById<CustomVideoView>(R.id.videoView).stop()
                showVideoMenu(false)
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0, true)
                requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        })
        (model as StakesViewModel).realData.observe(this, Observer { response ->
            if (!mIsSkeletonStakesHidden) {
                mSkeletonStakes?.hide()
                // Flipping from false always yields true here, marking the skeleton as hidden.
                mIsSkeletonStakesHidden = !mIsSkeletonStakesHidden
            }
            mAdapter.setItems(response)
        })
    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stakes, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireView().findViewById(R.id.toolbar))
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A pull only asks the model to update. The spinner state comes back through model.update.
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener {
            model.update()
        }

        // Starts with one page (info only). showVideoMenu raises the count to 2 when video is
        // available.
        mInfoAdapter = InfoVideoAdapter(1, view)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = mInfoAdapter
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(this)
        requireView().findViewById<Button>(R.id.button_login).setOnClickListener {
            LoginActivity.startLogin(context!!)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        requireView().findViewById<FloatingActionButton>(R.id.fab).setOnClickListener {
            BasketActivity.start(context!!)
        }
        // This usually runs before the menu exists. With mVideoMenu still null, showVideoMenu does
        // nothing, so onCreateOptionsMenu repeats this call.
        onVideoUpdate()
        // Skeleton placeholders stay visible until the first data arrives
        mSkeletonHeader = Skeleton.bind(requireView().findViewById<ConstraintLayout>(R.id.page_1_container))
                .load(R.layout.skeleton_stake_header)
                .show()
        // Binding with mAdapter lets the skeleton put the real adapter back on the RecyclerView
        // when it is hidden.
        mSkeletonStakes = Skeleton.bind(requireView().findViewById<RecyclerView>(R.id.recyclerView))
                .adapter(mAdapter)
                .load(R.layout.skeleton_stake)
                .show()
        (model as StakesViewModel).matchLiveData.observe(this, Observer<StakesViewModel.MatchData> { match_data ->
            if (!mIsSkeletonHeaderHidden) {
                mSkeletonHeader?.hide()
                mIsSkeletonHeaderHidden = !mIsSkeletonHeaderHidden
            }
            // All optional header parts are reset first, so nothing from an earlier emission (such
            // as a serve icon) stays visible.
            requireView().findViewById<RelativeLayout?>(R.id.relativeLayout_header)?.visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.imageView_serve_1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.imageView_serve_2).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.GONE
            if (match_data != null) {
                setupTitle(match_data.sportName)
                // If either team name is missing, a single text header is shown; otherwise the
                // two-team layout with the score is shown.
                if (match_data.mTeam1 == null || match_data.mTeam2 == null) {
                    requireView().findViewById<TextView>(R.id.textView_header)?.text = match_data.header
                    requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout?>(R.id.relativeLayout_header)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textView_header)?.visibility = View.GONE
                    // Takes the first whitespace-separated token as the main score, e.g. "2:1
                    // (1:0)" gives "2:1".
                    val finalScore = match_data.score?.split(Pattern.compile("\\s"))?.first()
                    requireView().findViewById<TextView>(R.id.textView_command_1).text = match_data.mTeam1
                    requireView().findViewById<TextView>(R.id.textView_command_2).text = match_data.mTeam2
                    requireView().findViewById<TextView>(R.id.score).text = finalScore
                }
                // Shows the rest of the score after removing the first token case-insensitively,
                // e.g. "2:1 (1:0)" gives " (1:0)" with its leading space. A null score sets null
                // text.
                requireView().findViewById<TextView>(R.id.textView_score).text =
                        match_data.score?.split(Pattern.compile("\\s"))?.first()?.let { match_data.score?.replaceFirst(it, "", true) }
                requireView().findViewById<ImageView>(R.id.imageView_sportbackground).setImageResource(ImageHelper.getBackground(match_data.sportId))
                requireView().findViewById<TextView>(R.id.textView_championat).text = match_data.champName
                requireView().findViewById<TextView>(R.id.textView_time_start).text = match_data.startDate
                requireView().findViewById<TextView>(R.id.match_comment).text = match_data.mMatchComment
                // "L" marks the first team as serving and "R" the second. Any other value leaves
                // both icons hidden from the reset above.
                when (match_data.serve) {
                    "L" -> {
                        requireView().findViewById<ImageView>(R.id.imageView_serve_1).visibility = View.VISIBLE
                    }
                    "R" -> {
                        requireView().findViewById<ImageView>(R.id.imageView_serve_2).visibility = View.VISIBLE
                    }
                }
                // A null state leaves the on-hold and list visibility as they were.
                if (match_data.mState != null) {
                    // state 5 closes the screen, state 2 shows the stakes, any other state puts them on hold
                    when (match_data.mState) {
                        // Runs the same video teardown as the 404 path, then finishes the hosting
                        // activity.
                        5 -> {
                            requireView().findViewById<WebViewVideo>(R.id.webview_video).onPause()
                            requireView().findViewById<WebViewVideo>(R.id.webview_video).loadUrl("about:blank")
                            hideCustomView()
                            requireView().findViewById<CustomVideoView>(R.id.videoView).exitFullscreen()
                            requireView().findViewById<CustomVideoView>(R.id.videoView).stop()
                            showVideoMenu(false)
                            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0, true)
                            requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                            requireActivity().finish()
                        }
                        2 -> {
                            requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                        }
                        else -> {
                            requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                        }
                    }
                }
            } else {
                // With no match data at all, the list is put on hold.
                requireView().findViewById<LinearLayout>(R.id.layout_on_hold).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
            }
        })
        (model as StakesViewModel).freebetLiveData.observe(this, Observer<StakesViewModel.Freebet> {})

        model.update.observe(this, NotNullObserver<Boolean>({
            // The refresh spinner follows the model's update flag.
            requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = it!!
        }))
    }

    override fun onResume() {
        super.onResume()
        // The basket may have changed while the screen was away, so the badge is refreshed on
        // every resume.
        onBasketUpdate(mBasketManager.count)
    }

    override fun onBasketUpdate(count: Int) {
        // The badge change runs inside launch on the fragment's coroutine scope instead of
        // directly in the caller. INVISIBLE keeps the badge's space while the count is 0.
        launch {
            if (count == 0) {
                mBasketCount?.visibility = View.INVISIBLE
            } else {
                mBasketCount?.visibility = View.VISIBLE
                mBasketCount?.text = count.toString()
            }
        }
    }

    override fun onClick(stake: Stake2) {
        // In CUPIS builds, a missing or empty cps sends the user to identification, and the tap
        // goes no further.
        if (BuildConfig.CUPIS) {
            val restriction = torlerelAccountManager.restrictionInfo.value
            val cps = restriction?.cps ?: ""
            if (cps.isEmpty()) {
                model.identification()
                return
            }
        }
        val match = (model as StakesViewModel).matchLiveData.value
        // With no freebet data, a non-available zero freebet is used, which removes the freebet
        // bonus below.
        val freebet = (model as StakesViewModel).freebetLiveData.value ?: StakesViewModel.Freebet(false, BigDecimal.ZERO, BigDecimal.ZERO)
        // Taps made before match data has arrived are ignored.
        if (match != null) {
            stake.mh = match.header
            stake.live = (model as StakesViewModel).live
            if (api.isLoggedIn()) {
                // The stake is filled with the match header and live flag, and max is zeroed
                // before the dialog's Stake is built.
                stake.max = BigDecimal.ZERO
                // toInt truncates, so a freebet sum of 0.5 becomes 0 and counts as no freebet.
                val freebetSum = freebet.sum.toInt()
                val bonuses = torlerelAccountManager.bonusesInfo.value?.bonuses
                // The freebet bonus stays in the list only if the freebet is available, its
                // truncated sum is above 0 and the coefficient v is at least minRate. For example,
                // v 1.5 against minRate 1.8 filters out FREEBET_ID. Null bonuses pass through as
                // null.
                model.stakeDialog(Stake(stake.sport_id, stake.live, stake.mh, stake.max, stake.n, stake.v, stake.apid, stake.market_data, if (freebet.avaliable
                        && freebetSum > 0 && stake.v.compareTo(freebet.minRate) >= 0)
                    bonuses
                else bonuses?.filter { it.id != Bonus.FREEBET_ID }, false))
            } else {
                // Guests are sent to login instead of the stake dialog.
                LoginActivity.startLogin(context!!)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onVideoUpdate() {
        // Video is shown only once the menu exists, but it is hidden in either case. showVideoMenu
        // itself ignores calls made before the menu exists.
        if (api.isVideoAvaliable((model as StakesViewModel).matchId)) {
            if (mVideoMenu != null) {
                showVideoMenu(true)
            }
        } else {
            showVideoMenu(false)
        }
    }

    override fun onPageSelected(position: Int) {
        // Page 0 is the info page. Its menu item offers video, and the toolbar collapses with
        // scrolling.
        if (position == 0) {
            mVideoMenu?.setIcon(R.drawable.ic_ondemand_video_white_24dp)
            mVideoMenu?.setTitle(R.string.menu_action_video)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).apply {
                val params = layoutParams as AppBarLayout.LayoutParams
                // Reassigning layoutParams is what applies the changed scroll flags.
                params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                layoutParams = params
            }
        } else {
            mVideoMenu?.setIcon(R.drawable.ic_info_outline_white_24dp)
            mVideoMenu?.setTitle(R.string.menu_action_info)
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).apply {
                val params = layoutParams as AppBarLayout.LayoutParams
                // Flags 0 stop the app bar from scrolling with the list while the video page is
                // shown.
                params.scrollFlags = 0
                layoutParams = params
            }
        }
    }

    /**
     * Does nothing until the menu is inflated. Otherwise it toggles the item and sets the pager to
     * 2 pages or 1, then notifies the pager so it re-reads getCount.
     */
    fun showVideoMenu(show: Boolean) {
        if (mVideoMenu != null) {
            mVideoMenu?.isVisible = show
            mInfoAdapter?.viewCount = if (show) 2 else 1
            mInfoAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.stakes, menu)
        mVideoMenu = menu!!.findItem(R.id.action_video)
        mVideoMenu?.isVisible = false
        (model as StakesViewModel).showBasket.removeObservers(this)
        (model as StakesViewModel).showBasket.observe(this, Observer<Boolean> {
            // A null value counts as false, so the badge hides.
            menu.findItem(R.id.badge).isVisible = it == true
        })
        // From here on, onBasketUpdate can reach the badge text, so the badge is refreshed right
        // away.
        mBasketCount = (menu.findItem(R.id.badge).actionView).findViewById(R.id.textView_badge)
        (menu.findItem(R.id.badge).actionView).findViewById<ImageView>(R.id.badge_icon_button).setOnClickListener {
            BasketActivity.start(context!!)
        }
        onBasketUpdate(mBasketManager.count)
        onVideoUpdate()
        // The parent call runs last, after this fragment's items are set up.
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?) = when {
        item == null -> super.onOptionsItemSelected(item)
        // The video item toggles between the info page (0) and the video page (1). onPageSelected
        // then swaps the icon.
        item.itemId == R.id.action_video -> {
            val position = requireView().findViewById<ViewPager>(R.id.pager).currentItem
            if (position == 0) {
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(1, true)
            } else {
                requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0, true)
            }
            true
        }
        // The toolbar's up arrow closes the activity.
        item.itemId == android.R.id.home -> {
            requireActivity().finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The pages are not inflated. instantiateItem hands back the page_1 and page_2 views already
     * in the fragment layout, and isViewFromObject matches them by identity.
     */
    inner class InfoVideoAdapter(var viewCount: Int, var view: View?) : PagerAdapter() {
        override fun getCount(): Int {
            return viewCount
        }

        override fun instantiateItem(collection: View?, position: Int): Any? {
            var id = 0
            when (position) {
                0 -> {
                    id = R.id.page_1
                }
                1 -> {
                    id = R.id.page_2
                }
            }
            return view?.findViewById<View>(id)
        }

        override fun isViewFromObject(arg0: View, arg1: Any): Boolean {
            return arg0 === arg1
        }
    }

    /**
     * This runs after onViewCreated has shown fresh skeletons, so clearing the flags lets the next
     * data emissions hide those new skeletons.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        mIsSkeletonStakesHidden = false
        mIsSkeletonHeaderHidden = false
    }

    companion object {
        val KEY_LIVE = "live"
        val KEY_SPORT_ID = "sport_id"
        val KEY_MATCH_ID = "match_id"
        val KEY_START_VIDEO = "start_video"

        /**
         * Packs the keys that onCreate reads back. Note the parameter order: match_id comes before
         * sport_id.
         */
        fun newInstance(live: Boolean, match_id: Long, sport_id: Long, start_video: Boolean): StakesFragment =
                StakesFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean(KEY_LIVE, live)
                        putBoolean(KEY_START_VIDEO, start_video)
                        putLong(KEY_SPORT_ID, sport_id)
                        putLong(KEY_MATCH_ID, match_id)
                    }
                }
    }

    /**
     * SurfaceHolder callback that attaches its mediaPlayer to the surface when the surface is
     * created. With a null player it does nothing, and changes or destruction are ignored.
     */
    class PlaybackState : SurfaceHolder.Callback {
        private var surfaceCreated = false
        var mediaPlayer: MediaPlayer? = null

        override fun surfaceCreated(holder: SurfaceHolder?) {
            mediaPlayer?.setDisplay(holder)
        }

        override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {}

        override fun surfaceDestroyed(holder: SurfaceHolder?) {}
    }
}
