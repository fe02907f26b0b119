/*
 * Loads the stake list for one match through an API live data source and splits each response into
 * UI streams: the raw stake lists, a match header summary and, when the CUPIS build flag is false,
 * freebet terms. The mediator in the second init block observes data, so data and both mutable
 * live data fields must be initialized above it. showBasket separately follows the account's user
 * info. The nested factory passes live, sportId and matchId into the constructor.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import java.math.BigDecimal
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class StakesViewModel(app: Application,
                      val live: Boolean,
                      val sportId: Long,
                      val matchId: Long,
                      ) : BaseAddStakeViewModel<Stakes2Response>(app) {

  init {
    TorlerelApplication.component.inject(this)
  }

  override var data: BaseApiLiveData<Stakes2Response> = StakesLiveData()

  inner class StakesLiveData : PeriodicApiLiveData<Stakes2Response>(this@StakesViewModel, this@StakesViewModel) {
    override fun makeRequest(): Stakes2Response? {
      // Each request passes the constructor's live flag, match id and sport id to getStakes2, and
      // the return type allows a null result.
      return _api.call.getStakes2(live, matchId, sportId)
    }
  }

  data class Freebet(val avaliable: Boolean,
                     val sum: BigDecimal,
                     val minRate: BigDecimal
                     )

  data class MatchData(val sportId: Long,
                       val sportName: String,
                       val champName: String,
                       val champFull: String,
                       val header: String,
                       val score: String?,
                       val serve: String,
                       val maxBet: Int,
                       val startDate: String,
                       val mState: Int?,
                       val mTeam1: String?,
                       val mTeam2: String?,
                       val mMatchComment: String?)

  val matchLiveData: MutableLiveData<MatchData> = MutableLiveData()
  val freebetLiveData: MutableLiveData<Freebet> = MutableLiveData()

  var showBasket: LiveData<Boolean>
  var realData: LiveData<List<Stakes2Response.StakeList>>

  init {
    showBasket = MediatorLiveData<Boolean>().apply {
      // A null user info, or a null or empty login, yields false.
      addSource(torlerelAccountManager.userInfo) { value = !it?.login.isNullOrEmpty() }
    }

    realData = MediatorLiveData<List<Stakes2Response.StakeList>>().apply {
      addSource(data) {
        // The stake list is forwarded on every emission, even when the response reports an error,
        // so observers may receive null.
        value = it?.data?.it
        // Match and freebet data are refreshed only for error code 0, and any other code or a null
        // error leaves their previous values in place.
        if (it?.error?.err_code == 0) {
          matchLiveData.value = MatchData(
              it.data.sid.toLong(),
              it.data.sn,
              it.data.cn,
              String.format("%s. %s", it.data.sn, it.data.cn),
              it.data.n,
              it.data.sc,
              it.data.ball,
              it.data.max,
              DateHelper.timestampToString(it.data.t),
              it.data.ms,
              it.data.c1,
              it.data.c2,
              it.data.mc
          )

          if (BuildConfig.CUPIS == false) {
            // A missing freebet sum or minimum coefficient becomes zero, so Freebet never holds
            // null amounts.
            freebetLiveData.value = Freebet(it.data.freebet,
                it.data.freebet_sum ?: BigDecimal.ZERO,
                it.data.bonus5_min_koef ?: BigDecimal.ZERO
            )
          }


        }
      }
    }

  }

  class StakesViewModelFactory(private val app: Application,
                               private val live: Boolean,
                               private val sportId: Long,
                               private val matchId: Long) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
      // Accepts StakesViewModel or any supertype of it, and other classes throw.
      if (modelClass.isAssignableFrom(StakesViewModel::class.java)) {
        @Suppress("UNCHECKED_CAST")
        return StakesViewModel(
            app, live, sportId, matchId
        ) as T
      }
      throw IllegalArgumentException("Unknown ViewModel class")
    }
  }
}
