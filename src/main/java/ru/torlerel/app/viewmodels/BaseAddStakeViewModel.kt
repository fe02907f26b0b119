/*
 * A base view model that sends a stake from a stake dialog to the API, either as a single fast bet
 * or as an addition to the basket, and reports progress and results through LiveData. doStake
 * launches a coroutine on the main dispatcher, runs the network call on the IO dispatcher, then
 * passes the response through showError. On success it posts a confirmation and reports the stake,
 * and an edit-mode stake is also removed from the server basket and from BasketManager. All
 * coroutines hang off one Job, which onCleared cancels.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.util.Log

import java.math.BigDecimal

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.FavoriteHelper
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.toDouble
import ru.torlerel.app.viewmodels.livedata.ApiError

abstract class BaseAddStakeViewModel<T : Any>(app: Application) : BaseApiViewModel<T>(app), CoroutineScope {

    @Inject
    protected lateinit var basketManager: BasketManager

    @Inject
    protected lateinit var reports: Reports

    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    protected lateinit var favoriteHelper: FavoriteHelper

    /**
     * The context pairs the main dispatcher with one Job, so every launch and async below becomes
     * a child of that Job.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    val wait = MutableLiveData<Boolean>()
    /**
     * doStake sets this to true when a request starts and back to false at the end of each branch.
     */
    val waitStake = MutableLiveData<Boolean>()

    var stakeLiveData : MutableLiveData<Stake> = MutableLiveData()
    var loginLiveData : MutableLiveData<Boolean> = MutableLiveData()
    var identificationLiveData : MutableLiveData<Boolean> = MutableLiveData()

    protected fun login() {
        loginLiveData.postValue(true)
    }

    fun identification() {
        identificationLiveData.postValue(true)
    }

    fun stakeDialog(stake : Stake) {
        stakeLiveData.postValue(stake)
    }

    /**
     * Returns true only when a known request code arrives with both stake and sum non-null,
     * meaning a coroutine was started. The request finishes later, so true does not mean the stake
     * was accepted. Any other code, or a null stake or sum, returns false.
     */
    fun doStake(requestCode: Int, stake : Stake?, sum : String?, bonusID: Int?): Boolean {
        when (requestCode) {
            AddStakeDialogFragment.CODE_SINGLE_ORDINAR,
            AddStakeDialogFragment.CODE_ADD_TO_BASKET -> if (stake != null && sum != null) {
                launch {

                    waitStake.postValue(true)

                    if (requestCode == AddStakeDialogFragment.CODE_SINGLE_ORDINAR) {

                        val response = async(Dispatchers.IO) {
                            when {
                                // A null or zero bonusID places a plain bet, Bonus.FREEBET_ID
                                // places a free bet, and any other id places a bonus bet with that
                                // id.
                                bonusID == null || bonusID == 0 -> _api.call.makeFastBet(stake.sport_id, stake.apid, stake.outcome_rate.toDouble(2), stake.live, sum)
                                bonusID == Bonus.FREEBET_ID -> _api.call.makeFastBetFreeBet(stake.sport_id, stake.apid, stake.outcome_rate.toDouble(2), stake.live, sum)
                                else -> _api.call.makeFastBetBonus(stake.sport_id, stake.apid, stake.outcome_rate.toDouble(2), stake.live, sum, bonusID)
                            }
                        }.await()

                        showError(response, true).noError {
                            error.postValue(ApiError(resource = R.string.stake_accepted))

                            // The currency is null if the balance has not been loaded yet.
                            reports.onStake(stake.sport_id, stake.live, BigDecimal(sum), torlerelAccountManager.balanceInfo.value?.currency)


                            if (stake.editmode) {
                                // This runs as a separate child coroutine that is not awaited, so
                                // the calls to update and waitStake below can run before the
                                // removal finishes.
                                launch(Dispatchers.IO) {
                                    val request = _api.call.removeFromBasket(stake.marketData!!, stake.outcome_rate.toDouble(2), stake.live)
                                    showError(request)
                                            .noError {
                                                basketManager.removeStake(stake)
                                            }
                                    Log.d("TEST", request.toString())
                                }
                            }
                        }

                        // The balance is refreshed whether or not the bet succeeded.
                        torlerelAccountManager.updateUserBalance()

                        if (stake.editmode) {
                            update()
                        }
                        waitStake.postValue(false)
                    } else if (requestCode == AddStakeDialogFragment.CODE_ADD_TO_BASKET) {
                        val request = async(Dispatchers.IO) {
                            _api.call.addToBasket(stake.sport_id, stake.apid, stake.outcome_rate.toDouble(2), stake.live, sum)
                        }.await()

                        showError(request).noError {
                            basketManager.addStake(stake)
                        }

                        waitStake.postValue(false)

                    } else waitStake.postValue(false)

                }
                return true
            }
        }
        return false
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the context cancels its Job, which stops any request still running in its
        // child coroutines.
        coroutineContext.cancel()
    }

}
