/*
 * Serves a periodically refreshed slice of matches, optionally for one sport, and turns adapter
 * clicks into navigation or bet actions. SliceLiveData fetches the slice for sportId, and update
 * refreshes video before the usual update. Match clicks are posted to startStakes for an observer.
 * Stake clicks open the stake dialog only for a logged-in user, otherwise they ask for login or,
 * under the CUPIS build flag, for identification.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import java.math.BigDecimal
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SliceViewModel(app: Application, val sportId: Long? = null) : BaseAddStakeViewModel<Slice2Response>(app), SliceAdapter.SliceAdapterListener {

    data class ClickMatch(
            val sportId: Long,
            val matchId: Long,
            val startVideo: Boolean
    )

    override var data: BaseApiLiveData<Slice2Response> = SliceLiveData()
    /**
     * Set through postValue, so it can be filled from any thread; observers get the clicked match
     * ids and whether video should start.
     */
    val startStakes: MutableLiveData<ClickMatch> = MutableLiveData()

    init {
        TorlerelApplication.component.inject(this)
    }

    inner class SliceLiveData() : PeriodicApiLiveData<Slice2Response>(this, this) {
        override fun makeRequest(): Slice2Response? {
            return _api.call.getSlice2(sportId)
        }
    }

    override fun update() {
        _api.updateVideo()
        super.update()
    }

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        startStakes.postValue(ClickMatch(sid, id, startVideo))
    }

    override fun onStakeClick(sportId: Long, n: String, sn: String, cn: String, stake: Stake2) {
        _api.also { api ->
            var stakesSuitable: List<Bonus>? = null
            if (api.isLoggedIn()) {
                // The comparison with false is true both when cps is empty and when
                // restrictionInfo, its value or cps is null, so missing restriction data also
                // leads to identification.
                if(BuildConfig.CUPIS  && torlerelAccountManager.restrictionInfo.value?.cps?.isEmpty() != false){
                    identification()
                    return
                }
                // Without bonus info stakesSuitable stays null and the dialog receives null as its
                // bonus list.
                torlerelAccountManager.bonusesInfo.value?.bonuses?.let {
                    stakesSuitable = it.getSuitable(stake.v)
                }
                stakeDialog(Stake(
                        sportId,
                        true,
                        n,
                        BigDecimal.ZERO,
                        stake.n,
                        stake.v,
                        stake.apid,
                        stake.market_data,
                        stakesSuitable,
                        false))
            } else {
                login()
            }
        }
    }

    /**
     * Star clicks are ignored in this view.
     */
    override fun onStarClick(id: Long, sid: Long?) {
    }

    class SliceViewModelFactory(private val app: Application, private val sportId: Long? = null) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SliceViewModel::class.java)) {
                return SliceViewModel(app, sportId) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
