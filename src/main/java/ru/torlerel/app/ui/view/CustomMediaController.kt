/*
 * A FrameLayout that inflates a control bar with big and small play buttons, a mute button and a
 * fullscreen button, and drives whatever CustomMediaPlayerControl is set as player. Each click
 * flips the matching player state, redraws that icon from the player's new state, then restarts a
 * 3000 ms timer after which hide() sets the bar GONE. show() and toggle() bring the bar back, and
 * hideHandler and hideRunnable hold the one pending hide so cancelHide() can drop it. With player
 * null, clicks leave playback alone and icons show play, volume-up and fullscreen.
 */
package ru.torlerel.app.ui.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.MediaController
import ru.torlerel.app.R

class CustomMediaController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigning a player at once redraws all three icons to match its current state.
     */
    var player: CustomMediaPlayerControl? = null

        set(customMediaPlayerControl) {
            field = customMediaPlayerControl
            update()
        }


    lateinit var controllerView: View
    lateinit var bigPlayButton: ImageButton
    lateinit var playButton: ImageButton
    lateinit var muteButton: ImageButton
    lateinit var fullscreenButton: ImageButton

    /**
     * toggle() reads this to choose show or hide; it starts false, so the first toggle() hides the
     * bar.
     */
    private var isHidden: Boolean = false

    /**
     * Non-null only while a delayed hide is pending.
     */
    private var hideHandler: Handler? = null
    private var hideRunnable: Runnable? = null

    // Media player control extended with fullscreen and mute support.
    interface CustomMediaPlayerControl : MediaController.MediaPlayerControl {
        fun fullscreen()

        fun exitFullscreen()

        fun mute()

        fun unMute()

        val isFullscreen: Boolean
        val isMuted: Boolean
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a null parent the root layout params from the XML are ignored; addView then
        // attaches the view with the FrameLayout's default params.
        controllerView = inflater.inflate(R.layout.layout_controller, null)

        bigPlayButton = controllerView.findViewById(R.id.imageButton_play_big)
        playButton = controllerView.findViewById(R.id.imageButton_play)
        muteButton = controllerView.findViewById(R.id.imageButton_mute)
        fullscreenButton = controllerView.findViewById(R.id.imageButton_fullscreen)

        addView(controllerView)

        playButton.setOnClickListener { doPauseResume() }
        bigPlayButton.setOnClickListener { doPauseResume() }
        muteButton.setOnClickListener { doMute() }
        fullscreenButton.setOnClickListener { doFullScreen() }
    }

    private fun doPauseResume() {
        // A null player falls to the else branch, where the safe call does nothing.
        if (player != null && player!!.isPlaying) {
            player!!.pause()
        } else {
            player?.start()
        }

        // The icon is read back from the player after the call, so it shows the real state even if
        // pause or start changed nothing.
        updatePausePlay()
        hideLater()
    }

    private fun doMute() {
        if (player != null && player!!.isMuted) {
            player!!.unMute()
        } else {
            player?.mute()
        }
        updateMute()
        hideLater()
    }

    private fun doFullScreen() {
        if (player != null && player!!.isFullscreen) {
            player!!.exitFullscreen()
        } else {
            player?.fullscreen()
        }
        updateFullscreen()
        hideLater()
    }

    private fun updatePausePlay() {
        if (player != null && player!!.isPlaying) {
            bigPlayButton.setImageResource(R.drawable.ic_pause_circle_outline_white)
            playButton.setImageResource(R.drawable.ic_pause_white)
        } else {
            bigPlayButton.setImageResource(R.drawable.ic_play_circle_outline_white)
            playButton.setImageResource(R.drawable.ic_play_arrow_white)
        }
    }

    private fun updateMute() {
        if (player != null && player!!.isMuted) {
            muteButton.setImageResource(R.drawable.ic_volume_off_white)
        } else {
            muteButton.setImageResource(R.drawable.ic_volume_up_white)
        }
    }

    private fun updateFullscreen() {
        if (player != null && player!!.isFullscreen) {
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white)
        } else {
            fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white)
        }
    }

    fun update() {
        updatePausePlay()
        updateMute()
        updateFullscreen()
    }

    fun show() {
        cancelHide()
        controllerView.visibility = View.VISIBLE
        isHidden = false
        update()
        // Every show and every button click restarts the countdown, so the bar disappears 3000 ms
        // after the last interaction.
        hideLater()
    }

    fun hide() {
        controllerView.visibility = View.GONE
        isHidden = true
        update()
    }

    private fun hideLater() {
        cancelHide()
        // Handler() binds to the calling thread's Looper, so the delayed hide runs on that thread,
        // which must have a Looper.
        hideHandler = Handler()
        hideRunnable = Runnable { hide() }
        hideHandler?.postDelayed(hideRunnable, 3000)
    }

    private fun cancelHide() {
        hideHandler?.removeCallbacks(hideRunnable)
        hideHandler = null
        hideRunnable = null
    }

    fun toggle() {
        if (isHidden) {
            show()
        } else {
            hide()
        }
    }
}
