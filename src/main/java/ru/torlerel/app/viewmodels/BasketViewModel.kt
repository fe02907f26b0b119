/*
 * Keeps the betting basket screen's state. A polled basket response in `data` passes through a
 * `MediatorLiveData` callback into the stake map (`realData`), a summary `State`, and the make-bet
 * enabled flag and reason. User actions (clear, delete, express bet, system bet) launch coroutines
 * on the main dispatcher and run the API call on IO. Each action then reports errors through
 * `showError` and calls `update()` to refresh. Because property initializers and `init` blocks run
 * in declaration order, `data` must be declared before the second `init` block that observes it.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import java.math.BigDecimal
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.data.BetType
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.Basket2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData
import ru.torlerel.app.viewmodels.livedata.setUpdate

/**
 * Implements `CoroutineScope` so that every `launch` here runs on `Dispatchers.Main` plus `job`,
 * and `onCleared` can cancel all of them at once.
 */
class BasketViewModel(app: Application) : BaseAddStakeViewModel<Basket2Response>(app), CoroutineScope {
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        // This first `init` runs before the property initializers declared below it.
        TorlerelApplication.component.inject(this)
    }

    /**
     * The second `init` block reads this field, so it must stay declared above that block.
     */
    override var data: BaseApiLiveData<Basket2Response> = BasketLiveData()
    /**
     * These are exposed as read-only `LiveData` but are created as `MutableLiveData`, and the
     * class casts them back to write values.
     */
    val type: LiveData<BetType> = MutableLiveData<BetType>()
    val login: LiveData<Boolean> = MutableLiveData<Boolean>()
    val openExpressDialog: LiveData<ExpressParameters> = MutableLiveData<ExpressParameters>()
    val makeBetEnabled: LiveData<Boolean> = MutableLiveData<Boolean>()
    val makeBetReason: LiveData<Int> = MutableLiveData<Int>()
    /**
     * Starts with a default `State` so that `setUpdate` lambdas get a non-null current value,
     * which `express` and `system` rely on with `!!`.
     */
    val state: LiveData<State> = MutableLiveData<State>().apply { value = State() }

    /**
     * `makeBet` sets `type` to 2 for express and 3 for system, and passes a null `systemsize` for
     * express.
     */
    data class ExpressParameters(
        val type: Int,
        val maxbet: BigDecimal,
        val light: Boolean,
        val rate: BigDecimal,
        val systemsize: ArrayList<Basket2Response.BasketSystemItem>?
    )

    /**
     * The fields are `var` so that updates mutate the current instance inside `apply` rather than
     * building a new one.
     */
    data class State(
        var light: Boolean = false,
        var haveExpress: Boolean = false,
        var haveSystem: Boolean = false,
        var sum: BigDecimal = BigDecimal.ZERO,
        var maxBet: BigDecimal? = null,
        var expressCoef: BigDecimal? = null,
        var systemSize: ArrayList<Basket2Response.BasketSystemItem>? = null,
        var systemSizeString: String? = null
    )

    /**
     * Assigned at the end of the second `init` block. `clearBasket` and `delete` also overwrite it
     * directly with the stakes from their responses.
     */
    lateinit var realData: MediatorLiveData<HashMap<String, Basket2Response.BasketItem>>

    fun setBetType(value: BetType) {
        (type as MutableLiveData).value = value
    }

    inner class BasketLiveData : PeriodicApiLiveData<Basket2Response>(this@BasketViewModel, this@BasketViewModel) {
        override fun makeRequest(): Basket2Response? = _api.call.getBasket()
    }

    init {
        with(state) {
            val mediator = MediatorLiveData<HashMap<String, Basket2Response.BasketItem>>()
            mediator.addSource(
                data
            ) {
                // Reports the stake count on every response, including 0 when the response or its
                // basket is missing.
                basketManager.onBasketUpdate(it?.basket?.stakes_list?.size ?: 0)
                if (it?.basket != null) {
                    (state as MutableLiveData).setUpdate { current ->
                        current?.apply {
                            // A missing `light` value is treated as 1, which makes `light` true.
                            light = (it.basket.light ?: 1) == 1
                            // Express is offered only with a positive rate and a stake list. For
                            // example, a rate of 0 gives false.
                            haveExpress = it.basket.express_rate != null && (it.basket.express_rate?: BigDecimal.ZERO) > BigDecimal.ZERO && it.basket.stakes_list != null
                            haveSystem = it.basket.system_size != null
                            maxBet = it.basket.max_bet_for_express
                            expressCoef = it.basket.express_rate
                            systemSize = it.basket.system_size
                        }
                    }

                    // The mediator emits the raw stake map, which may be null even when the basket
                    // exists.
                    mediator.value = it.basket.stakes_list

                    when {
                        it.basket.stakes_list != null -> {
                            // Checks run in order: system needs at least 3 stakes, express at
                            // least 2, then no stake may have a non-empty `dep`. For example, 2
                            // stakes with `System` selected disable betting with the
                            // less-than-three reason.
                            if ((it.basket.stakes_list?.size ?: 0) < 3 && type.value == BetType.System) {
                                (makeBetEnabled as MutableLiveData).value = false
                                (makeBetReason as MutableLiveData).value = R.string.error_basket_less_three
                            } else if ((it.basket.stakes_list?.size ?: 0) < 2 && type.value == BetType.Express) {
                                (makeBetEnabled as MutableLiveData).value = false
                                (makeBetReason as MutableLiveData).value = R.string.error_basket_less_two
                            } else if ((it.basket.stakes_list?.filterValues { it.dep.isNotEmpty() }?.isNotEmpty() == true)) {
                                (makeBetEnabled as MutableLiveData).value = false
                                (makeBetReason as MutableLiveData).value = R.string.error_basket_dependent
                            } else {
                                (makeBetEnabled as MutableLiveData).value = true
                                (makeBetReason as MutableLiveData).value = null
                            }
                            }
                        else -> {
                            (makeBetEnabled as MutableLiveData).value = false
                            (makeBetReason as MutableLiveData).value = null
                        }
                    }

                } else {
                    (makeBetEnabled as MutableLiveData).value = false
                    (makeBetReason as MutableLiveData).value = null
                    (state as MutableLiveData).setUpdate {
                        // With no basket, both bet kinds are switched off and the type falls back
                        // to `Express`.
                        it?.apply {
                            haveExpress = false
                            haveSystem = false
                        }
                    }
                    (type as MutableLiveData).value = BetType.Express
                }
            }
            // The mediator only receives values while it is observed, so `realData` must have an
            // observer for the callback above to run.
            realData = mediator
        }
    }

    fun clearBasket() {
        launch {
            // The request runs on IO, and `await` resumes on Main, so setting `realData.value`
            // happens on the main thread.
            val result = async(Dispatchers.IO) { api.call.clearBasket() }.await()
            with(showError(result)) {
                noError {
                    // The stake map from the clear response is written only when `showError`
                    // reports no error.
                    realData.value = result?.basket?.stakes_list
                }
            }
            // Runs whether or not the call failed, so the basket is reloaded either way.
            update()
        }
    }

    fun delete(itemId: String, itemValue: BigDecimal, itemLive: Boolean) {
        launch {
            // `wait` brackets only the network request; it is reset before the error handling
            // below.
            wait.value = true
            // The amount is sent as a `Double`, converted from the `BigDecimal`.
            val result =
                async(Dispatchers.IO) { _api.call.removeFromBasket(itemId, itemValue.toDouble(), itemLive) }.await()
            wait.value = false
            // The balance is refreshed after every removal attempt, before the result is checked.
            torlerelAccountManager.updateUserBalance()
            with(showError(result)) {
                noError {
                    realData.value = result?.basket?.stakes_list
                }
            }
            update()
        }
    }

    fun makeBet() {
        if (_api.isLoggedIn()) {
            when (type.value) {
                // Requires `maxBet` and `expressCoef` to have been filled by a basket update;
                // otherwise the `!!` throws.
                BetType.Express -> (openExpressDialog as MutableLiveData).postValue(
                    ExpressParameters(
                        2,
                        state.value?.maxBet!!,
                        state.value!!.light,
                        state.value?.expressCoef!!,
                        null
                    )
                )
                // System bets pass a zero rate and the system size list taken from the last basket
                // update.
                BetType.System -> (openExpressDialog as MutableLiveData).postValue(
                    ExpressParameters(3, state.value?.maxBet!!, state.value!!.light, BigDecimal.ZERO,
                        state.value!!.systemSize)
                )
                BetType.Single -> TODO("Ordinar in basket deprecated")
            }
        } else {
            (login as MutableLiveData).postValue(true)
        }
    }

    fun express(sum: BigDecimal) {
        launch {
            wait.value = true
            (state as MutableLiveData).setUpdate {
                // The stake sum is stored in the state before the request is sent.
                it!!.sum = sum
                it
            }
            val result = async(Dispatchers.IO) { _api.call.makeBetExpress(sum.toString()) }.await()
            // Passes `isStake` as true. On success, the basket count is reset to 0, the accepted
            // message goes out through `error`, the bet is reported with the currency (or an empty
            // string if unknown), and betting is disabled.
            with(showError(result, true)) {
                noError {
                    basketManager.onBasketUpdate(0)
                    error.value = ApiError(null, null, R.string.stake_accepted)
                    val currency = torlerelAccountManager.balanceInfo.value?.currency ?: ""
                    reports.onExpress(sum, currency)
                    (makeBetEnabled as MutableLiveData).value = false
                }
            }
            wait.value = false
            torlerelAccountManager.updateUserBalance()
            update()
        }
    }

    fun system(sum: BigDecimal, size: String?) {
        launch {
            wait.value = true
            (state as MutableLiveData).setUpdate {
                it!!.sum = sum
                it.systemSizeString = size
                it
            }
            // `size` must be non-null here, or the `!!` throws before the request is made.
            val result = async(Dispatchers.IO) { _api.call.makeBetSystem(sum.toString(), size!!) }.await()
            with(showError(result, true)) {
                noError {
                    basketManager.onBasketUpdate(0)
                    error.value = ApiError(null, null, R.string.stake_accepted)
                    val currency = torlerelAccountManager.balanceInfo.value?.currency ?: ""
                    // Same success path as `express`, but reported through `onSystem`.
                    reports.onSystem(sum, currency)
                    (makeBetEnabled as MutableLiveData).value = false
                }
            }
            wait.value = false
            torlerelAccountManager.updateUserBalance()
            update()
        }
    }

    override fun showError(response: Base2Response?, isStake: Boolean): ShowErrorResult {
        when (response?.error?.err_code) {
            else -> {
            }
        }
        // Every error code reaches the base implementation unchanged.
        return super.showError(response, isStake)
    }

    class BasketViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds a `BasketViewModel` for any requested class it can be assigned to; any other
            // class is rejected with `IllegalArgumentException`.
            return if (modelClass.isAssignableFrom(BasketViewModel::class.java)) {
                BasketViewModel(app) as T
            } else {
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the context cancels `job`, which stops all coroutines launched from this view
        // model.
        coroutineContext.cancel()
    }
}
