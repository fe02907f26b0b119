/*
 * Tracks and drives an in-app update whose target version and download URL come from the remote
 * config. The `DownloadManager` request id and the config version it was made for are kept in
 * shared preferences; `getUpdateStatus` turns them and the download row into an `UpdateStatus`.
 * `startDownload` reads that status to decide whether to drop, keep or replace the request, and
 * `install` and `installOrStartActivity` act only once it reports COMPLETED. `start` schedules the
 * periodic background check and records the installed version code, while `checkUpdate` and
 * `onActivityStarted` share a stored timestamp that spaces out the update dialog.
 */
package ru.torlerel.app.update

import android.app.DownloadManager
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.content.FileProvider
import android.util.Log
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.ui.activities.UpdateActivity
import ru.torlerel.app.ui.dialogs.UpdateDialogFragment
import ru.torlerel.app.update.work.CheckUpdateWorker
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class UpdateManager(val context: Context) {

    /**
     * A snapshot built by `getUpdateStatus`: OLD_VERSION and NO_DOWNLOAD_REQUEST carry no id, the
     * other states carry the stored request id, only RUNNING fills `downloadPercent`, and only
     * COMPLETED fills `filePath`.
     */
    class UpdateStatus(val status: Status, val downloadId: Long? = null, val downloadPercent: Float = 0f, val filePath: String? = null) {
        enum class Status {
            OLD_VERSION,
            NO_DOWNLOAD_REQUEST,
            PENDING,
            RUNNING,
            PAUSED,
            ERROR,
            COMPLETED
        }
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig
    private val KEY_LAST_UPDATE_ATTEMPT = "update_last_atempt"
    private val KEY_APP_PREV_VERSION = "app_prev_version_code"
    /**
     * Written together with `KEY_UPDATE_FILE_VERSION` by `startDownload`; both are read back with
     * a default of 0, which means no request has been stored.
     */
    private val KEY_UPDATE_FILE_ID = "update_file_update"
    private val KEY_UPDATE_FILE_VERSION = "update_file_version"

    private val preferences =
            PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Milliseconds, so 30 seconds; `checkUpdate` compares it with the time since the dialog was
     * last shown.
     */
    private val UPDATE_INTERVAL = 30 * 1000L

    fun startUpdateActivity(context: Context) {

    }

    /**
     * Fills `config` before any method runs; every status and update decision reads it.
     */
    init {
        TorlerelApplication.component.inject(this)
    }

    private fun removeUpdateFile() {
        val path = File("${context.getExternalFilesDir(null)?.absolutePath!!}${File.separator}update.apk")
                .delete()
    }

    /**
     * Synchronized so two callers cannot both see a free slot and enqueue two requests. The `when`
     * keeps a pending, running or completed download and a paused one unless `force` is set, and
     * removes an outdated, failed or force-replaced request before a new one is enqueued.
     */
    @Synchronized
    fun startDownload(force: Boolean = false) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val status = getUpdateStatus()

        when {
            status.status == UpdateStatus.Status.OLD_VERSION || status.status == UpdateStatus.Status.ERROR -> {
                // remove previous request
                if (status.downloadId != null) {
                    dm.remove(status.downloadId)
                }
            }
            status.status == UpdateStatus.Status.PENDING
                    || status.status == UpdateStatus.Status.RUNNING
                    || status.status == UpdateStatus.Status.COMPLETED -> return
            status.status == UpdateStatus.Status.NO_DOWNLOAD_REQUEST -> Unit // do nothing
            status.status == UpdateStatus.Status.PAUSED && force -> {
                if (status.downloadId != null) {
                    dm.remove(status.downloadId)
                }
            }
            status.status == UpdateStatus.Status.PAUSED -> return
        }

        // The version is captured next to the request id so that `getUpdateStatus` later reports
        // OLD_VERSION once the config moves past it.
        val configLastVersion = config.updateConfig.versionCode

        val url = config.updateConfig.url
        val request = DownloadManager.Request(Uri.parse(url))
                .setTitle("Обновление Torlerel")
                .setDescription("Загрузка нового обновления")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        val enqueue = dm.enqueue(request)
        // `commit` writes synchronously, so a status read straight after this call already sees
        // the new id.
        preferences.edit()
                .putLong(KEY_UPDATE_FILE_ID, enqueue)
                .putLong(KEY_UPDATE_FILE_VERSION, configLastVersion)
                .commit()

        Log.d("update", "enqueue download ${enqueue.toString()}")
    }

    fun start() {

        // Runs `CheckUpdateWorker` every 15 minutes, only while a network is connected, with an
        // 895-second flex window inside each period. REPLACE swaps out any earlier schedule under
        // the same unique name on each `start`.
        val updateRequest = PeriodicWorkRequest.Builder(
                CheckUpdateWorker::class.java,
                15, TimeUnit.MINUTES,
                895, TimeUnit.SECONDS)
                .addTag("CheckUpdateWorker")
                .setConstraints(Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build()

        WorkManager.getInstance().enqueueUniquePeriodicWork(
                "CheckUpdateWorker", ExistingPeriodicWorkPolicy.REPLACE,
                updateRequest
        )

        val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val version = pInfo.versionCode
        // The stored version defaults to the current one, so a first run deletes nothing; after an
        // upgrade from 41 to 42 the stored 41 is lower and the leftover copied APK is removed.
        if (version > preferences.getInt(KEY_APP_PREV_VERSION, version)) {
            removeUpdateFile()
        }
        if (version != preferences.getInt(KEY_APP_PREV_VERSION, version)) {
            preferences.edit()
                    .putInt(KEY_APP_PREV_VERSION, version)
                    .apply()
        }
    }

    /**
     * True only when the config advertises a newer build and either the dialog has not been shown
     * in the last 30 seconds or the config forces the update. With no stored attempt the timestamp
     * is 0, so the first check after a newer version appears passes.
     */
    fun checkUpdate(): Boolean {
        if (config.updateConfig.versionCode > BuildConfig.VERSION_CODE) {
            val lastAttempt = preferences.getLong(KEY_LAST_UPDATE_ATTEMPT, 0)
            if (System.currentTimeMillis() - lastAttempt > UPDATE_INTERVAL || config.updateConfig.updateForce) {
                return true
            }
        }
        return false
    }

    fun install(context: Context) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The id defaults to 0 when no request was ever stored.
        val downloadId = preferences.getLong(KEY_UPDATE_FILE_ID, 0)

        val fd = dm.openDownloadedFile(downloadId)

        val filedir = context.getExternalFilesDir(null)

        val updateFile = File("$filedir/update.apk")

        // The download is copied into the app's external files directory as `update.apk`, the same
        // file `removeUpdateFile` deletes after an upgrade.
        fd.use {
            val fileDescriptor = fd.fileDescriptor
            FileInputStream(fileDescriptor).use { fin ->
                FileOutputStream(updateFile).use { fout -> fin.copyTo(fout) }
            }
        }

        // The installer is launched only when the download is still reported as COMPLETED after
        // the copy.
        val status = getUpdateStatus()

        if (status.status == UpdateStatus.Status.COMPLETED) {
            // From Android 7 a file uri may not leave the app; the installer reads content uris from then on.
            val uri = if (Build.VERSION.SDK_INT >= 24) FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".update", updateFile)
                    else Uri.fromFile(updateFile)

            val i = Intent(Intent.ACTION_VIEW)
            i.setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK lets a non-activity context start the installer; the read grant lets it
            // open the content uri.
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            context.startActivity(i)
        }
    }

    /**
     * Records the time the dialog is shown, so `checkUpdate` holds it back for the next 30 seconds
     * unless the update is forced.
     */
    fun onActivityStarted(fragmentManager: FragmentManager) {
        if (checkUpdate()) {
            val dialog = UpdateDialogFragment()
            dialog.show(fragmentManager, UpdateDialogFragment::class.java.simpleName)
            preferences.edit()
                    .putLong(KEY_LAST_UPDATE_ATTEMPT, System.currentTimeMillis())
                    .apply()
        }
    }

    fun getUpdateStatus(): UpdateStatus {
        val configLastVersion = config.updateConfig.versionCode
        var status: UpdateStatus = UpdateStatus(UpdateStatus.Status.NO_DOWNLOAD_REQUEST)

        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadVersion = preferences.getLong(KEY_UPDATE_FILE_VERSION, 0)
        val downloadId = preferences.getLong(KEY_UPDATE_FILE_ID, 0)

        // A newer config version wins over any download state. For example, config 42 against a
        // stored 0 (never downloaded) gives OLD_VERSION without querying `DownloadManager`.
        if (configLastVersion > downloadVersion) {
            status = UpdateStatus(
                    UpdateStatus.Status.OLD_VERSION
            )
        } else if (downloadId != 0L) {
            val cursor =
                    dm.query(DownloadManager.Query().setFilterById(downloadId, downloadId))
            if (cursor.moveToFirst()) {
                when (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    DownloadManager.STATUS_PAUSED -> {
                        status = UpdateStatus(
                                UpdateStatus.Status.PAUSED,
                                downloadId = downloadId
                        )
                        val error =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                        // A paused download whose reason column holds 4 is reported as ERROR,
                        // which lets `startDownload` replace it even without `force`.
                        if (error == 4) {
                            status = UpdateStatus(
                                    UpdateStatus.Status.ERROR,
                                    downloadId = downloadId
                            )
                        }
                    }
                    DownloadManager.STATUS_PENDING -> {
                        status = UpdateStatus(
                                UpdateStatus.Status.PENDING,
                                downloadId = downloadId
                        )
                    }
                    DownloadManager.STATUS_RUNNING -> {
                        val totalDownload =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                        val totalSize =
                                cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                        // A fraction, not a percent: 5,000,000 of 20,000,000 bytes gives 0.25.
                        val percentProgress = (totalDownload.toFloat()) / totalSize.toFloat()
                        status = UpdateStatus(
                                UpdateStatus.Status.RUNNING,
                                downloadId = downloadId,
                                downloadPercent = percentProgress
                        )
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        status = UpdateStatus(
                                UpdateStatus.Status.COMPLETED,
                                downloadId = downloadId,
                                filePath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
                        )
                    }
                    else -> {
                        status = UpdateStatus(
                                UpdateStatus.Status.ERROR,
                                downloadId = downloadId
                        )
                    }
                }
            } else {
                // A stored id with no matching row, for example after the request was removed,
                // counts as ERROR so the next `startDownload` enqueues again.
                status = UpdateStatus(
                        UpdateStatus.Status.ERROR,
                        downloadId = downloadId
                )
            }
            cursor.close()
        }

        return status
    }

    fun needForceUpdate(): Boolean {
        return config.updateConfig.updateForce
    }

    /**
     * A finished download goes straight to the installer; any other state opens `UpdateActivity`
     * instead.
     */
    fun installOrStartActivity(context: Context) {
        val status = getUpdateStatus()
        if (status.status == UpdateStatus.Status.COMPLETED) {
            install(context)
        } else {
            UpdateActivity.start(context)
        }
    }
}
