/*
 * Keeps the chosen sport for a line screen and polls two endpoints, the sports list and the
 * championships of the chosen sport, both with the constructor's live flag. Sports flow from the
 * polled response through sportsData into sportNameLiveData, which picks the first sport when none
 * is set. Choosing a sport through setSportId refreshes champsData at once. _sportId is the state
 * shared by the name, the getter and the championship request.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import ru.torlerel.app.api.response.api2.Champs2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.viewmodels.base.ApiViewModel
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LineViewModel
    (app: Application,
     val live: Boolean
    ) : ApiViewModel(app) {

    // Null until a sport is chosen; reading sportId while it is null throws because of the !! in
    // the getter.
    private var _sportId: Long? = null
    val sportId: Long
        get() = _sportId!!

    fun setSportId(sportId: Long?) {
        _sportId = sportId
        // Reads the last published list, so before sports arrive the name stays null until
        // sportNameLiveData fills it.
        _sportName = sportsData.value
                ?.firstOrNull{it.id == sportId}?.name
        champsData.update()
    }

    private var _sportName: String? = null
    val sportName: String?
        get() {
            return _sportName
        }

    var _sportsData: BaseApiLiveData<Sports2Response> = SportsLiveData()
    var sportsData: LiveData<ArrayList<Sports2Response.SportItem>> =
            Transformations.switchMap(_sportsData) { sports ->
                MutableLiveData<ArrayList<Sports2Response.SportItem>>().apply {
                    // A null response becomes an empty list, so observers never get null.
                    value = sports?.data ?: arrayListOf()
                }
            }
    // Selects the first sport when none is chosen yet and publishes the selected sport's name
    var sportNameLiveData: LiveData<String?> =
            Transformations.switchMap(sportsData) { list ->
                MutableLiveData<String?>().apply {
                    // With sports [5, 7] and no selection this picks 5, which also updates
                    // champsData; the name is then taken from this list rather than from
                    // sportsData.value.
                    if (_sportId == null) setSportId(list?.firstOrNull()?.id)
                    _sportName = list
                            ?.firstOrNull { it.id == _sportId }
                            ?.name
                    value = _sportName
                }
            }
    var champsData: BaseApiLiveData<Champs2Response> = ChampsLiveData()

    inner class SportsLiveData : PeriodicApiLiveData<Sports2Response>(this@LineViewModel, null) {

        init {
            updatePeriod = 30000
        }

        override fun makeRequest() =
                _api.call.getSports(isLive = live)
    }

    inner class ChampsLiveData : PeriodicApiLiveData<Champs2Response>(this@LineViewModel, null) {

        init {
            updatePeriod = 30000
        }

        /**
         * With no sport chosen no call is built and null is returned, so the sportId getter below
         * is reached only after the null check.
         */
        override fun makeRequest() =
                if (_sportId != null)
                    _api.call.getChamps(live, sportId)
                else null

    }


    class LineViewModelFactory(private val app: Application, val live: Boolean) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Serves LineViewModel or a supertype of it; any other class throws.
            if (modelClass.isAssignableFrom(LineViewModel::class.java)) {
                return LineViewModel(app,live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

}
