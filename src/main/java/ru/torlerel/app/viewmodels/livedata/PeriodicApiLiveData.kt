/*
 * Polls the API while observed: the timer started in onActive calls the inherited update() at once
 * and then every updatePeriod milliseconds, until onInactive cancels it.
 */
package ru.torlerel.app.viewmodels.livedata

import android.support.annotation.CallSuper

import java.util.Timer
import java.util.TimerTask

abstract class PeriodicApiLiveData<T : Any>(provider: BaseApiLiveData.ApiProvider, listener: OnUpdateListener?) : BaseApiLiveData<T>(provider, listener) {

    private var timer: Timer? = null
    protected var updatePeriod: Long = 5000 // default update every 5 seconds

    @CallSuper
    override fun onActive() {
        timer = Timer("update_timer")
        // updatePeriod is read only here, so a change to it applies at the next activation.
        timer?.schedule(UpdateTask(), 0, updatePeriod)
    }

    @CallSuper
    override fun onInactive() {
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    inner class UpdateTask : TimerTask() {

        override fun run() {
            update()
        }
    }
}
