/*
 * Loads the matches of one championship in a sport and turns them into the one-champ slice list a
 * SliceAdapter shows. MatchesLiveData requests non-live matches with the stored time window, and
 * _data remaps every response through switchMap, reporting errors on the way. Match clicks go out
 * through startStakes. Stake clicks open a stake dialog when logged in, or login otherwise. The
 * class keeps its own time field and implements ITimeSelection itself.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import java.math.BigDecimal

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Matches2Response
import ru.torlerel.app.api.response.api2.Slice2Response
import ru.torlerel.app.api.response.api2.common.SliceMatch
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.controllers.account.data.getSuitable
import ru.torlerel.app.ui.adapters.SliceAdapter
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class LineSliceViewModel(app: Application,
                         val sportId: Long,
                         val champId: Long,
                         time: TimeSelectionViewModel.Time
) : BaseAddStakeViewModel<Matches2Response>(app), SliceAdapter.SliceAdapterListener,
    ITimeSelection {
    inner class MatchesLiveData : PeriodicApiLiveData<Matches2Response> {
        /**
         * Passes the view model as both the API provider and the update listener.
         */
        constructor() : super(this@LineSliceViewModel, this@LineSliceViewModel)

        override fun makeRequest() = _api.call.getMatches(false, sportId, champId, intTime)
    }

    final override var data: BaseApiLiveData<Matches2Response>
    /**
     * Read on each request through intTime, so a new value applies from the next update.
     */
    private var time: TimeSelectionViewModel.Time = time

    /**
     * Each new response swaps in a fresh list: one Champ, or empty when data is null.
     */
    var _data: LiveData<ArrayList<Slice2Response.Champ>>

    init {
        TorlerelApplication.component.inject(this)
        data = MatchesLiveData()
        // Wraps the single championship of the matches response into a slice list
        _data = Transformations.switchMap(data) { response ->
            MutableLiveData<ArrayList<Slice2Response.Champ>>().apply {
                // Errors are published but the mapping carries on; a failed response has no data
                // and yields an empty list.
                showError(response, false)
                if (response?.data == null) {
                    value = ArrayList()
                } else {
                    val item = response.data!!
                    val champ = Slice2Response.Champ()
                    champ.id = item.id
                    champ.sn = item.sn
                    // The response's n becomes the champ's cn, its championship name field.
                    champ.cn = item.n
                    champ.so = item.so
                    champ.sid = item.sid
                    // Each match is copied field by field into a SliceMatch, e.g. sport_id to sid,
                    // name to n, timestamp to t.
                    champ.it = item.it.map { match ->
                        SliceMatch().also {
                            it.sid = match.sport_id
                            it.id = match.id
                            it.n = match.name
                            it.it = match.it
                            it.t = match.timestamp
                            it.specVal = match.specVal
                        }.also {
                            // Every stake of the copied match gets sh set to its n, so the slice
                            // shows the stake name.
                            it.it?.forEach { stake -> stake.sh = stake.n }
                        }
                    }.let { ArrayList<SliceMatch>(it) }
                    value = arrayListOf(champ)
                }
            }
        }
    }

    /**
     * All maps to null and sends no hour limit; the other windows send 24, 12 or 6.
     */
    protected val intTime
        get() = when (time) {
            TimeSelectionViewModel.Time.All -> null
            TimeSelectionViewModel.Time.H24 -> 24
            TimeSelectionViewModel.Time.H12 -> 12
            TimeSelectionViewModel.Time.H6 -> 6
        }

    fun getTime() = time

    /**
     * A one-argument call resolves here, because Kotlin prefers the overload needing no default,
     * so it stores the window without refreshing; through ITimeSelection the default update=true
     * applies instead.
     */
    fun setTime(time: TimeSelectionViewModel.Time) {
        this.time = time
    }

    override fun setTime(time: TimeSelectionViewModel.Time, update: Boolean) {
        this.time = time
        if (update) update()
    }

    /**
     * Refreshes video state on the API first, then runs the inherited update.
     */
    override fun update() {
        _api.updateVideo()
        super.update()
    }

    override fun onMatchClick(sid: Long, id: Long, startVideo: Boolean) {
        startStakes.postValue(ClickMatch(sid, id, startVideo))
    }

    override fun onStakeClick(sportId: Long, n: String, sn: String, cn: String, stake: Stake2) {
        when (_api.isLoggedIn()) {
            true -> {
                // suitable stays null when bonus info or its bonuses list is missing; otherwise a
                // bonus is picked for the stake value stake.v.
                val suitable = torlerelAccountManager.bonusesInfo.value?.bonuses?.let {
                    it.getSuitable(stake.v, null)
                }
                // The stake starts with BigDecimal.ZERO and carries the stake's n, v, apid and
                // market_data.
                stakeDialog(
                    Stake(
                        sportId,
                        false,
                        n,
                        BigDecimal.ZERO,
                        stake.n,
                        stake.v,
                        stake.apid,
                        stake.market_data,
                        suitable,
                        false
                    )
                )
            }
            else -> login()
        }
    }

    /**
     * Screens observe this to open a match, passing sportId, matchId and whether video should
     * start.
     */
    val startStakes = MutableLiveData<ClickMatch>()

    data class ClickMatch(val sportId: Long, val matchId: Long, val startVideo: Boolean)

    override fun onStarClick(id: Long, sid: Long?) {
        // ignore
    }

    class LineSliceViewModelFactory(private val app: Application,
                                    private val sportId: Long,
                                    private val champId: Long,
                                    private val time: TimeSelectionViewModel.Time
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any other class requested throws instead of returning a wrong type.
            if (modelClass.isAssignableFrom(LineSliceViewModel::class.java)) {
                return LineSliceViewModel(app, sportId, champId, time) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }
}
