/*
 * Builds the view model for a sport's championship list, optionally live, filtered by a time
 * window taken from TimeSelectionViewModel. Its inner ChampsLiveData asks the API for champs with
 * the live flag, sportId and the current intTime, polling faster for live lists. A factory passes
 * the constructor arguments through ViewModelProvider.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class ChampsViewModel(app: Application,
                      val live: Boolean,
                      val sportId: Long,
                      time: TimeSelectionViewModel.Time
) : TimeSelectionViewModel<Champs2Response>(app) {
    inner class ChampsLiveData : PeriodicApiLiveData<Champs2Response> {
        /**
         * The view model serves as both constructor arguments, once as ApiProvider and once as
         * OnUpdateListener.
         */
        constructor() : super(this@ChampsViewModel, this@ChampsViewModel) {
            // Live lists get updatePeriod 5 * 1000 (5000), others 30 * 1000 (30000).
            when (live) {
                true -> updatePeriod = 5 * 1000
                false -> updatePeriod = 30 * 1000
            }
        }

        override fun makeRequest() = _api.call.getChamps(live, sportId, intTime)
    }

    final override var data: BaseApiLiveData<Champs2Response>

    init {
        // Injection runs before data is built so _api is set by the time the live data reads it.
        TorlerelApplication.component.inject(this)
        data = ChampsLiveData()
        // Passes false so the starting window is stored without triggering an immediate update.
        setTime(time, false)
    }

    class ChampsViewModelFactory(private val app: Application,
                                 private val live: Boolean,
                                 private val sportId: Long,
                                 private val time: TimeSelectionViewModel.Time
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any other class requested throws instead of returning a wrong type.
            if (modelClass.isAssignableFrom(ChampsViewModel::class.java)) {
                return ChampsViewModel(app, live, sportId, time) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
