/*
 * Plays one URL through a MediaPlayer onto either an inline SurfaceView it owns or a fullscreen
 * SurfaceView it places in a container supplied from outside. Surface callbacks store the holders
 * and call openVideo, which builds a player only once a URL and the holder matching inFullscreen
 * both exist, releasing any previous player first. currentState records what the player has
 * reached, while targetState records what callers asked for, so a start() issued during
 * preparation is carried out by the prepared listener. Switching fullscreen releases the player
 * and leaves reopening to the callback of the surface that becomes visible. Two controllers drive
 * playback through the control interface.
 */
package ru.torlerel.app.ui.view

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.io.IOException

class CustomVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), CustomMediaController.CustomMediaPlayerControl {

    /**
     * Added as the first child, so the controller added after it is drawn on top of the video.
     */
    var mainSurface: SurfaceView
    lateinit var controller: CustomMediaController

    var mainSurfaceHolder: SurfaceHolder? = null
    var mediaPlayer: MediaPlayer? = null
    var fullscreenViewContainer: FrameLayout? = null
    var fullscreenSurface: SurfaceView? = null
    var fullscreenHolder: SurfaceHolder? = null
    /**
     * Selects which holder openVideo, start and both surface callbacks use; the callback of the
     * other surface only stores or clears its holder.
     */
    var inFullscreen: Boolean = false
    /**
     * Not added to this view; createFullScreenSurface puts it into the fullscreen container.
     */
    lateinit var fsController: CustomMediaController
    var onFullScreenListener: OnFullScreenListener? = null

    private var _url: String? = null

    enum class State {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_PAUSED,
        STATE_PLAYBACK_COMPLETED
    }

    /**
     * Both controllers are created in init, so this is valid from construction onward; it is also
     * reached from onPrepared through start.
     */
    fun updateControllers() {
        controller.update()
        fsController.update()
    }

    /**
     * A callback to know when the main holder changes.
     */
    private var mainHolderCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {

        // Recreating the inline surface rebuilds the player from scratch, because openVideo always
        // releases the old one.
        override fun surfaceCreated(holder: SurfaceHolder) {
            mainSurfaceHolder = holder
            if (!inFullscreen) {
                openVideo()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {

        }

        // The player is kept but loses its display; a later surfaceCreated replaces it through
        // openVideo.
        override fun surfaceDestroyed(holder: SurfaceHolder) {
            mainSurfaceHolder = null
            if (!inFullscreen) {
                mediaPlayer?.setDisplay(null)
            }
        }
    }

    /**
     * A callback to know when the fullscreen holder changes.
     */
    private var fullscreenHolderCallback: SurfaceHolder.Callback = object : SurfaceHolder.Callback {

        override fun surfaceCreated(holder: SurfaceHolder) {
            fullscreenHolder = holder
            if (inFullscreen) {
                openVideo()
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, w: Int, h: Int) {

        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            fullscreenHolder = null
            if (inFullscreen) {
                mediaPlayer?.setDisplay(null)
            }

        }
    }
    // current and requested playback states
    private var currentState = State.STATE_IDLE
    /**
     * Neither release nor openVideo touches this, so a requested play survives player rebuilds and
     * fullscreen switches.
     */
    private var targetState = State.STATE_IDLE
    /**
     * Applied to every new player in openVideo, so mute state carries over when the player is
     * rebuilt.
     */
    var mediaVolume = 1f
    internal var mPreparedListener: MediaPlayer.OnPreparedListener = object : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            // If targetState is PLAYING, start runs immediately; otherwise the player waits in
            // PREPARED for an explicit start.
            currentState = State.STATE_PREPARED
            if (targetState == State.STATE_PLAYING) {
                start()
            }
        }
    }

    /**
     * Order matters: FrameLayout draws later children above earlier ones, so the surface must be
     * added before the controller.
     */
    init {
        mainSurface = SurfaceView(context)
        mainSurface.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        mainSurface.getHolder()
            .addCallback(mainHolderCallback)
        addView(mainSurface)

        controller = CustomMediaController(context)
        controller.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        controller.player = this
        addView(controller)

        mainSurface.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                controller.toggle()
            }
        })

        fsController = CustomMediaController(context)
        fsController.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        fsController.player = this
    }

    fun createSurface(){

    }

    private val mCompletionListener: MediaPlayer.OnCompletionListener = object : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            currentState = State.STATE_PLAYBACK_COMPLETED
        }
    }
    private val mErrorListener: MediaPlayer.OnErrorListener = object : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer, framework_err: Int, impl_err: Int): Boolean {
            Log.d(TAG, "Error: $framework_err,$impl_err")
            // release sets currentState back to IDLE because mediaPlayer is still non-null here,
            // so ERROR lasts only until the next line.
            currentState = State.STATE_ERROR
            release()
            return false
        }
    }

    private var currentBufferPercentage: Int = 0
    private val mBufferingUpdateListener = object : MediaPlayer.OnBufferingUpdateListener {
        override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
            currentBufferPercentage = percent
        }
    }

    /**
     * reset then release frees the native player; targetState is left alone so a later openVideo
     * can resume the requested state.
     */
    private fun release() {
        if (mediaPlayer != null) {
            mediaPlayer?.reset()
            mediaPlayer?.release()
            mediaPlayer = null
            currentState = State.STATE_IDLE
        }
    }

    private fun openVideo() {

        // Example: URL set, not fullscreen, inline surface not created yet: mainSurfaceHolder is
        // null, so this returns, and surfaceCreated calls openVideo again later.
        if (_url == null || !inFullscreen && mainSurfaceHolder == null || inFullscreen && fullscreenHolder == null) {
            // not ready for playback just yet, will try again later
            return
        }

        // we shouldn't clear the target state, because somebody might have
        // called start() previously
        release()

        try {
            currentBufferPercentage = 0
            mediaPlayer = MediaPlayer()

            mediaPlayer?.setVolume(mediaVolume, mediaVolume)

            mediaPlayer?.setOnPreparedListener(mPreparedListener)
            mediaPlayer?.setOnCompletionListener(mCompletionListener)
            mediaPlayer?.setOnErrorListener(mErrorListener)
            mediaPlayer?.setOnBufferingUpdateListener(mBufferingUpdateListener)
            // setDataSource can throw IOException or IllegalArgumentException for a bad source;
            // those are caught below, other exceptions propagate.
            mediaPlayer?.setDataSource(_url)

            if (!inFullscreen) {
                mediaPlayer?.setDisplay(mainSurfaceHolder)
            } else {
                mediaPlayer?.setDisplay(fullscreenHolder)
            }

            mediaPlayer?.setScreenOnWhilePlaying(true)
            // Preparation runs asynchronously; mPreparedListener finishes the transition to
            // PREPARED and possibly PLAYING.
            mediaPlayer?.prepareAsync()

            // we don't set the target state here either, but preserve the
            // target state that was there before.
            currentState = State.STATE_PREPARING
        } catch (ex: IOException) {
            // mediaPlayer stays non-null here, but with ERROR isInPlaybackState is false, so start
            // and pause do nothing until openVideo runs again.
            Log.w(TAG, "Unable to open content: $_url", ex)
            currentState = State.STATE_ERROR
        } catch (ex: IllegalArgumentException) {
            Log.w(TAG, "Unable to open content: $_url", ex)
            currentState = State.STATE_ERROR
        }
    }

    fun stop() {
        release()
    }

    fun resume() {
        openVideo()
    }

    /**
     * Opens at once if the matching holder already exists; otherwise the next surfaceCreated opens
     * it.
     */
    fun setVideoUrl(url: String) {
        _url = url
        openVideo()
    }

    /**
     * Must be called before fullscreen(); with a null container no fullscreen surface is added and
     * openVideo returns early while in fullscreen.
     */
    fun setFullScreenView(container: FrameLayout?) {

        fullscreenViewContainer = container
    }

    /**
     * fsController can have only one parent, so removeFullScreenSurface must run between calls;
     * the container starts INVISIBLE until fullscreen() shows it.
     */
    fun createFullScreenSurface() {

        fullscreenSurface = SurfaceView(context)
        fullscreenSurface?.setLayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        fullscreenSurface?.getHolder()
            ?.addCallback(fullscreenHolderCallback)

        fullscreenViewContainer?.addView(fullscreenSurface)
        fullscreenViewContainer?.setVisibility(View.INVISIBLE)
        fullscreenViewContainer?.addView(fsController)

        fullscreenSurface?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fsController.toggle()
            }
        })
    }

    fun removeFullScreenSurface() {

        fullscreenViewContainer?.removeAllViews()
    }

    /**
     * True for PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED with a live player.
     */
    private val isInPlaybackState: Boolean
        get() = mediaPlayer != null
                && currentState != State.STATE_ERROR
                && currentState != State.STATE_IDLE
                && currentState != State.STATE_PREPARING

    override fun canPause(): Boolean {
        return true
    }

    override fun canSeekBackward(): Boolean {
        return false
    }

    override fun canSeekForward(): Boolean {
        return false
    }

    override fun getAudioSessionId(): Int {
        var id = -1
        // -1 is returned whenever no player has reached a playback state.
        if (isInPlaybackState && mediaPlayer != null && Build.VERSION.SDK_INT >= 9)
            mediaPlayer?.let { id = it.getAudioSessionId() }

        return id
    }

    override fun getBufferPercentage(): Int {
        return 0
    }

    override fun getCurrentPosition(): Int {
        return 0
    }

    override fun getDuration(): Int {
        return -1
    }

    override fun isPlaying(): Boolean {
        return isInPlaybackState && mediaPlayer?.isPlaying() == true
    }

    /**
     * targetState is set even when nothing is playing, so a prepare still in progress will not
     * start playback.
     */
    override fun pause() {
        if (isInPlaybackState) {
            if (mediaPlayer?.isPlaying() == true) {
                mediaPlayer?.pause()
                currentState = State.STATE_PAUSED
            }
        }
        targetState = State.STATE_PAUSED
    }

    override fun seekTo(pos: Int) {
    }

    /**
     * The display is re-bound before each start; during preparation only targetState is recorded
     * and onPrepared calls back into this method.
     */
    override fun start() {
        if (isInPlaybackState) {

            if (!inFullscreen) {
                mediaPlayer?.setDisplay(mainSurfaceHolder)
            } else {
                mediaPlayer?.setDisplay(fullscreenHolder)
            }

            mediaPlayer?.start()

            currentState = State.STATE_PLAYING
            updateControllers()
        }
        targetState = State.STATE_PLAYING
    }

    override val isMuted: Boolean get() {
        return mediaVolume == 0F
    }

    /**
     * Affects the current player if one exists and, through mediaVolume, every player created
     * afterwards.
     */
    override fun mute() {
        mediaVolume = 0F
        mediaPlayer?.setVolume(mediaVolume, mediaVolume)
    }

    override fun unMute() {
        mediaVolume = 1F
        mediaPlayer?.setVolume(mediaVolume, mediaVolume)
    }

    override val isFullscreen: Boolean get() {

        return inFullscreen
    }

    /**
     * The player is released before the new surface exists; inFullscreen is true by the time that
     * surface reports creation, so its callback reopens the video and a PLAYING targetState
     * restarts it.
     */
    override fun fullscreen() {

        mediaPlayer?.setDisplay(null)

        release()
        createFullScreenSurface()

        inFullscreen = true
        // Hiding the inline SurfaceView destroys its surface; with inFullscreen already true, that
        // callback only clears mainSurfaceHolder.
        mainSurface.setVisibility(View.GONE)
        fullscreenViewContainer?.setVisibility(View.VISIBLE)
        onFullScreenListener?.onFullScreen(true)
        updateControllers()
    }

    /**
     * Removing all container views also removes fsController, allowing createFullScreenSurface to
     * add it again later.
     */
    override fun exitFullscreen() {
        mediaPlayer?.setDisplay(null)

        release()
        removeFullScreenSurface()

        inFullscreen = false
        fullscreenViewContainer?.setVisibility(View.GONE)
        // Showing the inline surface again recreates it, and its surfaceCreated callback, now with
        // inFullscreen false, reopens the video.
        mainSurface.setVisibility(View.VISIBLE)
        onFullScreenListener?.onFullScreen(false)
        updateControllers()
    }

    /**
     * Notified with true after entering fullscreen and false after leaving it, after visibility
     * has already been switched.
     */
    interface OnFullScreenListener {
        fun onFullScreen(fullscreen: Boolean)
    }

    companion object {

        private val TAG = CustomVideoView::class.simpleName
    }
}
