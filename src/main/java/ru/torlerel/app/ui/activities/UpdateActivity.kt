/*
 * Shows the progress of an app update download and lets the user install it once the download
 * finishes. onResume reads the status from UpdateManager and starts a polling loop, in which
 * setDownloadStatus refreshes the text, button and progress bar and then re-posts itself on the
 * handler every second until the status is COMPLETED. onPause removes any queued poll, so polling
 * runs only while the screen is in the foreground. Tapping install hands off to UpdateManager and
 * closes the screen.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.update.UpdateManager
import ru.torlerel.app.update.UpdateManager.UpdateStatus

class UpdateActivity : AppCompatActivity() {

    /**
     * Filled by the injector in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var updateManager: UpdateManager

    /**
     * Created while the activity is constructed on the main thread, so the polls posted to it run
     * on the UI thread and may touch views.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TorlerelApplication.component.inject(this)

        setContentView(R.layout.activity_update)

        // A max of 100 matches the whole-number percent that the RUNNING branch writes into
        // progress.
        findViewById<ProgressBar>(R.id.progressBar_status_update).max = 100

        // The button is enabled only in the COMPLETED branch, so install is reached only after a
        // finished download.
        findViewById<AppCompatButton>(R.id.button_install_update).setOnClickListener {
            updateManager.install(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume starts a new polling chain from the current status.
        setDownloadStatus(updateManager.getUpdateStatus())
    }

    override fun onPause() {
        super.onPause()
        // Clears the queued poll so no chain survives a pause; without it, pausing and resuming
        // would leave two chains posting, and the status would be polled twice a second.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Updates the views for one status and, unless the status is COMPLETED, schedules the next
     * poll.
     */
    private fun setDownloadStatus(updateStatus: UpdateStatus) {
        when (updateStatus.status) {
            UpdateStatus.Status.PENDING,
            UpdateStatus.Status.PAUSED,
            UpdateStatus.Status.ERROR -> {
                // This runs on every one-second poll while the status stays in these states, so
                // startDownload(true) is requested again each time.
                updateManager.startDownload(true)
                findViewById<TextView>(R.id.textView_status_update).setText(R.string.update_status_waiting)
                findViewById<AppCompatButton>(R.id.button_install_update).isEnabled = false
                findViewById<ProgressBar>(R.id.progressBar_status_update).isIndeterminate = true
                findViewById<ProgressBar>(R.id.progressBar_status_update).visibility = View.VISIBLE
            }
            UpdateStatus.Status.OLD_VERSION,
            UpdateStatus.Status.NO_DOWNLOAD_REQUEST -> {
                updateManager.startDownload(true)
                findViewById<TextView>(R.id.textView_status_update).setText(R.string.update_status_waiting)
                findViewById<AppCompatButton>(R.id.button_install_update).isEnabled = false
                findViewById<ProgressBar>(R.id.progressBar_status_update).isIndeterminate = true
                findViewById<ProgressBar>(R.id.progressBar_status_update).visibility = View.VISIBLE
            }
            UpdateStatus.Status.COMPLETED -> {
                findViewById<TextView>(R.id.textView_status_update).setText(R.string.update_status_complete)
                findViewById<AppCompatButton>(R.id.button_install_update).isEnabled = true
                findViewById<ProgressBar>(R.id.progressBar_status_update).visibility = View.INVISIBLE
            }
            UpdateStatus.Status.RUNNING -> {
                findViewById<TextView>(R.id.textView_status_update).setText(R.string.update_status_downloading)
                findViewById<AppCompatButton>(R.id.button_install_update).isEnabled = false
                findViewById<ProgressBar>(R.id.progressBar_status_update).isIndeterminate = false
                findViewById<ProgressBar>(R.id.progressBar_status_update).visibility = View.VISIBLE
                // The fraction is scaled to 0–100 and truncated. For example, 0.375 becomes 37.5
                // and then 37.
                findViewById<ProgressBar>(R.id.progressBar_status_update).progress =  (updateStatus.downloadPercent * 100).toInt()
            }
        }

        // Poll the download status every second until it is completed
        if (updateStatus.status != UpdateStatus.Status.COMPLETED) {
            // The posted callback calls this method again, which forms the loop that onPause
            // breaks.
            handler.postDelayed({
                setDownloadStatus(updateManager.getUpdateStatus())
            }, 1000)
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, UpdateActivity::class.java))
        }
    }
}
