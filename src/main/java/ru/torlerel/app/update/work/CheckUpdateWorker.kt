/*
 * A WorkManager job asks the injected UpdateManager whether an update exists and, if so, starts
 * its download. It reports success whatever the check returns. The manager is injected from the
 * application component while the worker is built, before doWork runs.
 */
package ru.torlerel.app.update.work

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.update.UpdateManager

class CheckUpdateWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    @Inject
    lateinit var updateManager: UpdateManager

    init {
        TorlerelApplication.component.inject(this)
    }

    override fun doWork(): Result {

        Log.d("update", "update")

        if (updateManager.checkUpdate()) {

            updateManager.startDownload()
        }

        return Result.success()
    }

    companion object {
        const val TAG = "CheckUpdateWorker"
    }
}
