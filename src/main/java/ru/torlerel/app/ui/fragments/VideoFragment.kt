/*
 * Runs the match video from the fragment's lifecycle and the pager. Selecting page index 1, or
 * resuming while that page is current, calls startVideo; any other page or onPause calls
 * stopVideo. The videoStarted flag ties the two together. startVideo sets it before the stream
 * lookup, stopVideo clears it, and the coroutine checks it again once the lookup returns.
 * Coroutines run on the main dispatcher under job, which is cancelled in onDestroy. The fullscreen
 * layer is created with each view and handed to both players. It is removed in onDestroyView.
 */
package ru.torlerel.app.ui.fragments

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.ui.view.CustomVideoView
import ru.torlerel.app.ui.view.WebViewVideo
import ru.torlerel.app.viewmodels.StakesViewModel

/**
 * The match page's video: the second page of the pager (R.id.page_2) plays the match's stream,
 * natively in R.id.videoView or as a web player in R.id.webview_video, for a logged-in user. The
 * stream is looked up when that page is shown and stopped when it is left or the screen pauses.
 * Fullscreen players are shown in a layer over the whole activity.
 */
abstract class VideoFragment : BaseAddStakeFragment<Stakes2Response>(), CoroutineScope {

    /**
     * Parent of every coroutine launched here. Cancelling it in onDestroy also cancels a pending
     * stream lookup.
     */
    private val job = Job()

    /**
     * Main dispatcher, because the code after the lookup changes views and shows a toast.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var fullscreenContainer: FrameLayout? = null
    /**
     * True from the moment startVideo commits until stopVideo. A lookup that finishes while this
     * is false throws its result away.
     */
    private var videoStarted = false

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val content = requireActivity().findViewById<ViewGroup>(android.R.id.content)
        // A new black layer is built for each view, hidden at first and filling the activity's
        // content. It is added after the existing content, so it draws above it.
        fullscreenContainer = FrameLayout(requireContext()).apply {
            visibility = View.GONE
            setBackgroundColor(android.graphics.Color.BLACK)
            content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        view?.findViewById<CustomVideoView>(R.id.videoView)?.setFullScreenView(fullscreenContainer)
        view?.findViewById<WebViewVideo>(R.id.webview_video)?.fullscreenContainer = fullscreenContainer
        // Page index 1 is the video page. Selecting any other page stops playback.
        view?.findViewById<ViewPager>(R.id.pager)?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                if (position == 1) startVideo() else stopVideo()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // onPageSelected does not fire on resume, so a pager that is already on the video page
        // restarts playback here.
        if (view?.findViewById<ViewPager>(R.id.pager)?.currentItem == 1) startVideo()
    }

    override fun onPause() {
        // Stops before the superclass pauses, while the view and players are still there.
        stopVideo()
        super.onPause()
    }

    override fun onDestroyView() {
        // The layer was added to the activity's content, not to this fragment's view. It must be
        // removed here, or each recreated view would stack another one.
        fullscreenContainer?.let { (it.parent as? ViewGroup)?.removeView(it) }
        fullscreenContainer = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }

    /**
     * Looks up the stream of this match and plays it. Guests see the login prompt instead.
     */
    private fun startVideo() {
        // Repeated calls while playback is started do nothing. Without a login, nothing starts.
        if (videoStarted || !api.isLoggedIn()) return
        // Without a StakesViewModel holding a matchId, the method returns before setting the flag,
        // so a later call can try again.
        val matchId = (model as? StakesViewModel)?.matchId ?: return
        videoStarted = true
        launch {
            val page = view?.findViewById<View>(R.id.page_2)
            // Sends the video page's size in pixels, or 0 for both if the page is not found.
            val result = api.getVideoUrl(matchId, page?.width ?: 0, page?.height ?: 0, api.login)
            // By now the view may be destroyed, or stopVideo may have run; either case drops the
            // result.
            val root = view ?: return@launch
            if (!videoStarted) return@launch
            val videoView = root.findViewById<CustomVideoView>(R.id.videoView)
            val webView = root.findViewById<WebViewVideo>(R.id.webview_video)
            // On a null result the toast shows and videoStarted stays true, so the next startVideo
            // does nothing until stopVideo clears the flag.
            when (result?.type) {
                TorlerelApi.VideoResult.VideoType.NATIVE -> {
                    webView?.visibility = View.GONE
                    videoView?.visibility = View.VISIBLE
                    videoView?.setVideoUrl(result.url)
                }
                TorlerelApi.VideoResult.VideoType.WEBVIEW -> {
                    videoView?.visibility = View.GONE
                    webView?.visibility = View.VISIBLE
                    webView?.onResume()
                    webView?.loadUrl(result.url)
                }
                null -> Toast.makeText(context, R.string.video_not_available, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun stopVideo() {
        if (!videoStarted) return
        // The flag is cleared first, even when there is no view, so a lookup still in flight
        // discards its result.
        videoStarted = false
        val root = view ?: return
        // Closes the web player's fullscreen view before the players are stopped.
        hideCustomView()
        root.findViewById<CustomVideoView>(R.id.videoView)?.let {
            if (it.inFullscreen) it.exitFullscreen()
            it.stop()
        }
        root.findViewById<WebViewVideo>(R.id.webview_video)?.let {
            it.onPause()
            // Loading a blank page ends whatever the web player was playing. startVideo loads the
            // stream URL again next time.
            it.loadUrl("about:blank")
        }
    }

    /**
     * Closes the web player's fullscreen view, if it shows one.
     */
    fun hideCustomView() {
        // Does nothing while the fragment has no view.
        view?.findViewById<WebViewVideo>(R.id.webview_video)?.hideCustomView()
    }
}
