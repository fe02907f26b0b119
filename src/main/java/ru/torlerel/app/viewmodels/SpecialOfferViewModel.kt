/*
 * Backs a special-offer screen. data is a SpecialOfferLiveData that fetches the offer through
 * getSpec with an update period of 30000, and makeBet submits a stake through setSpec. Bet
 * progress goes to wait, and every bet outcome, success included, is posted to error as an
 * ApiError. Coroutines run on the main dispatcher as children of job, which onCleared cancels.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import java.math.BigDecimal
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Spec2Response
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.utils.toString
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.PeriodicApiLiveData

class SpecialOfferViewModel(app: Application) : BaseApiViewModel<Spec2Response>(app), CoroutineScope {
    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    override lateinit var data: BaseApiLiveData<Spec2Response>

    /**
     * Parent of every coroutine started by makeBet; cancelling it in onCleared stops any bet still
     * waiting for its response from updating LiveData afterwards.
     */
    private val job = Job()

    init {
        // Fills torlerelAccountManager, which getDecimalsCount reads whenever a bet is made.
        TorlerelApplication.component.inject(this)
        data = SpecialOfferLiveData()
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /**
     * Set to true when a bet request starts and to false once its response, or null, arrives.
     */
    var wait: MutableLiveData<Boolean> = MutableLiveData()
    fun makeBet(id: Long, sum: BigDecimal) {
        launch {
            wait.value = true
            async(Dispatchers.IO) {
                // The blocking call runs on the IO dispatcher. The sum is formatted with the
                // account's decimals count, which is 0 while no balance info is loaded.
                api.call.setSpec(id, sum.toString(getDecimalsCount()))
            }.await().let { response ->
                wait.value = false
                // A null response is reported as a network error, and a non-zero err_code shows
                // the server's err_desc. A response whose error is null also takes the err_desc
                // branch, since null != 0, and its message is then null.
                if (response == null)
                    error.value = ApiError(resource = R.string.error_network)
                else if (response.error?.err_code != 0)
                    error.value = ApiError(message = response.error?.err_desc)
                else
                    error.value = ApiError(resource = R.string.stake_accepted)
            }
        }
    }

    class SpecialOfferViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Creates only SpecialOfferViewModel or its supertypes; any other requested class
            // throws.
            if (modelClass.isAssignableFrom(SpecialOfferViewModel::class.java)) {
                return SpecialOfferViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    inner class SpecialOfferLiveData() : PeriodicApiLiveData<Spec2Response>(
            this@SpecialOfferViewModel,
            this@SpecialOfferViewModel) {
        init {
            // Interval handed to PeriodicApiLiveData for repeating makeRequest.
            updatePeriod = 30000L
        }

        override fun makeRequest(): Spec2Response? {
            return _api.call.getSpec()
        }
    }

    /**
     * Falls back to 0 decimals while balanceInfo holds no BalanceInfo value.
     */
    fun getDecimalsCount(): Int {
        return (torlerelAccountManager.balanceInfo.value as BalanceInfo?)?.decimals ?: 0
    }
}
