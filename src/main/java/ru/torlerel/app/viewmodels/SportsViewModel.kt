/*
 * Fetches the sports list through getSports. The live flag, fixed at construction, sets both the
 * request parameter and the update period. The time value intTime is inherited from
 * TimeSelectionViewModel. The factory is the way the live flag reaches this ViewModel.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SportsViewModel(app: Application, val live: Boolean) : TimeSelectionViewModel<Sports2Response>(app) {
    override lateinit var data: BaseApiLiveData<Sports2Response>

    init {
        TorlerelApplication.component.inject(this)
        data = SportsLiveData()
    }

    /**
     * Creates only SportsViewModel or a supertype, and passes the same live value to every
     * instance it makes.
     */
    class SportsViewModelFactory(private val app: Application, private val live: Boolean) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SportsViewModel::class.java)) {
                return SportsViewModel(app, live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    inner class SportsLiveData() : PeriodicApiLiveData<Sports2Response>(
        this@SportsViewModel,
        this@SportsViewModel
    ) {
        init {
            // Live data uses an update period of 5000; otherwise the period is 30000.
            if (live)
                updatePeriod = 5000L
            else if (!live)
                updatePeriod = 30000L
        }

        override fun makeRequest(): Sports2Response? {
            // intTime is read each time a request is made, so the current time selection is the
            // one sent.
            return _api.call.getSports(live, intTime)
        }
    }
}
