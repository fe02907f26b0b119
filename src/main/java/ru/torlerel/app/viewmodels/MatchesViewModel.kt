/*
 * Provides a view model whose live data polls the matches API for one sport and championship. Live
 * lists are polled with updatePeriod 5000 and the others with 30000. The factory carries the live
 * flag and both ids into the constructor, because the view model provider asks only for a class.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class MatchesViewModel(app: Application,
                       val live: Boolean,
                       val sportId: Long,
                       val champId: Long) : BaseApiViewModel<Matches2Response>(app) {

    override var data: BaseApiLiveData<Matches2Response> = MatchesLiveData()

    inner class MatchesLiveData : PeriodicApiLiveData<Matches2Response>(this@MatchesViewModel, this@MatchesViewModel) {
        init {
            if (live) {
                updatePeriod = 5000
            } else if (!live) {
                updatePeriod = 30000
            }
        }

        // Each poll issues the same filtered request built from the view model's live, sportId and
        // champId.
        override fun makeRequest(): Matches2Response? {
            return _api.call.getMatches(live, sportId, champId)
        }
    }

    class MatchesViewModelFactory(private val app: Application,
                                  private val live: Boolean,
                                  private val sportId: Long,
                                  private val champId: Long) : ViewModelProvider.Factory {

        /**
         * Builds a MatchesViewModel for any requested class it is assignable to; every other class
         * throws IllegalArgumentException.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(MatchesViewModel::class.java)) {
                return MatchesViewModel(app, live, sportId, champId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
