/*
 * Declares a WorkManager Worker that passes its context and parameters straight to the Worker
 * constructor.
 */
package ru.torlerel.app.update.work

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class InstallUpdateWorker(context: Context, workerParameters: WorkerParameters) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        TODO("not implemented")
    }
}
