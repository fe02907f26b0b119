/*
 * Drives a live header for one sport: it polls a slice of matches for the chosen sport and the
 * sports list, and turns adapter clicks into favorite toggles, match events and stake dialogs.
 * Sports arrive through _sportsData, are sorted into sportsData, and sportNameLiveData picks the
 * first sport when none is chosen. setSportId then refreshes the slice in data at once. Stake
 * clicks need a logged-in session; otherwise login is started.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import java.math.BigDecimal
import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.helpers.OrderComparator
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LiveHeaderViewModel
    (app: Application,
     val live: Boolean
    ) : BaseAddStakeViewModel<Slice2Response>(app), SliceAdapter.SliceAdapterListener {

    init {
        // Kotlin runs this before the initializers declared below it, so injection is done before
        // the polling live data objects are built.
        TorlerelApplication.component.inject(this)
    }

    override var data: BaseApiLiveData<Slice2Response> = SliceLiveData()

    private var _sportId: Long? = null
    val sportId: Long
        get() = _sportId!!

    fun setSportId(sportId: Long?) {
        _sportId = sportId
        _sportName = sportsData.value
                ?.firstOrNull{it.id == sportId}?.name
        data.update()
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
                    // Sorts the response's own list in place, so the stored response ends up
                    // ordered too.
                    if (sports?.data != null) Collections.sort(sports.data, OrderComparator())
                    value = sports?.data ?: arrayListOf()
                }
            }
    val startStakes = MutableLiveData<SliceViewModel.ClickMatch>()

    // Selects the first sport when none is chosen yet and publishes the selected sport's name
    var sportNameLiveData: LiveData<String?> =
            Transformations.switchMap(sportsData) { list ->
                MutableLiveData<String?>().apply {
                    // With sorted sports [3, 9] and no selection this chooses 3 and reloads the
                    // slice for it, then reads the name from the sorted list.
                    if (_sportId == null) setSportId(list.firstOrNull()?.id)
                    _sportName = list
                            .firstOrNull { it.id == _sportId }
                            ?.name
                    value = _sportName
                }
            }



    override fun onStarClick(id: Long, sid: Long?) {
        // A null sid ends the coroutine without toggling anything.
        launch(Dispatchers.IO) { favoriteHelper.toggleFavorite(id, sid ?: return@launch) }
    }

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        // postValue allows posting from any thread, but several posts before the main thread runs
        // deliver only the last one.
        startStakes.postValue(SliceViewModel.ClickMatch(sid, id, startVideo))
    }

    override fun onStakeClick(sportId: Long, n: String, sn: String, cn: String, stake: Stake2) {
        // The bonus argument is the one suited to the stake value, or null while bonus info has
        // not loaded.
        if (_api.isLoggedIn()) {
            stakeDialog(Stake(sportId,
                    true, n, BigDecimal.ZERO, stake.n, stake.v, stake.apid, stake.market_data,
                    torlerelAccountManager.bonusesInfo.value?.bonuses?.getSuitable(stake.v), false))
        } else login()
    }



    inner class SliceLiveData : PeriodicApiLiveData<Slice2Response>(this@LiveHeaderViewModel, null) {
        init {
            updatePeriod = 5000
        }

        /**
         * _sportId is passed as it is, so the slice is requested even before a sport is chosen.
         */
        override fun makeRequest() =
                _api.call.getSlice2(_sportId)
    }

    inner class SportsLiveData : PeriodicApiLiveData<Sports2Response>(this@LiveHeaderViewModel, null) {
        init {
            updatePeriod = 10000
        }

        override fun makeRequest() =
                _api.call.getSports(isLive = live)
    }


    class LiveHeaderViewModelFactory(private val app: Application, val live: Boolean) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Creates LiveHeaderViewModel or a supertype of it; other classes throw.
            if (modelClass.isAssignableFrom(LiveHeaderViewModel::class.java)) {
                return LiveHeaderViewModel(app,live) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

}
