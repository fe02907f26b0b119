/*
 * Loads a paged bet history, merges the pages into one de-duplicated list in _data, and runs
 * cash-out and act16 join/add requests whose results are reported through error. HistoryLiveData
 * fetches one page, using the filter flags and a page offset. The mediator appends each response's
 * items and advances the offset on success, and it sets loadEnd once a successful page reports a
 * count of zero. update() resets offset, loadEnd and the list before requesting again, while
 * loadMore() asks for the next page only until loadEnd is set. The filter setters change the
 * FilterType held in filter and then restart from the first page.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.HistoryAdapter
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class HistoryViewModel(app: Application) : BaseApiViewModel<History2Response>(app), HistoryAdapter.IAct16Action,
    CoroutineScope {

    inner class HistoryLiveData : BaseApiLiveData<History2Response>(this@HistoryViewModel, this@HistoryViewModel) {

        /**
         * Counts pages, not items: it goes up by one per successful response and is set back to 0
         * by the view model's update().
         */
        var offset = 0
        var filter = FilterType()

        override fun makeRequest(): History2Response? {
            return _api.call.getHistory(createFilter(), offset)
        }

        // Encodes the four filter flags as a string of "1"/"0" characters
        fun createFilter(): String {
            // The order is calculated, not_calculated, won, lost, so the default FilterType gives
            // "0111".
            return listOf(filter.calculated, filter.not_calculated, filter.won, filter.lost)
                .map { if (it) "1" else "0" }
                .reduce { i, u ->
                    i + u
                }
        }

        override fun onActive() {
            super.onActive()
            update()
        }
    }

    class FilterType {
        var calculated: Boolean = false
        var not_calculated: Boolean = true
        var won: Boolean = true
        var lost: Boolean = true
    }

    class HistoryViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(HistoryViewModel::class.java)) {
                return HistoryViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

    private val job = Job()

    /**
     * Main lets the coroutines write LiveData values directly, and the shared job lets onCleared
     * cancel every launched request.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    var _data: MediatorLiveData<ArrayList<History2Response.HistoryBetItem>>
    final override var data: BaseApiLiveData<History2Response>

    var wait: MutableLiveData<Boolean>
    var filter: MutableLiveData<FilterType>

    private var loadEnd: Boolean = false

    init {
        TorlerelApplication.component.inject(this)

        wait = MutableLiveData()
        filter = MutableLiveData()
        filter.value = FilterType()
        data = HistoryLiveData()
        _data = MediatorLiveData<ArrayList<History2Response.HistoryBetItem>>().apply {
            // The same FilterType instance is handed over, so later in-place changes by the
            // setters also reach the request.
            addSource(filter) {
                if (it != null) {
                    (data as HistoryLiveData).filter = it
                }
            }
            addSource(data) { value ->
                val list = this.value ?: ArrayList<History2Response.HistoryBetItem>()
                // Gives 1 when err_code is 0, 0 for any other code, and null when the response or
                // its error block is missing.
                val requestOk: Int? = value?.error?.err_code?.let { if (it == 0) 1 else 0 }
                // Example: err_code 0 with count 0 makes both values 1, which ends paging. With
                // count 5, the items are appended instead and offset moves from 0 to 1.
                val pageEmpty: Int? = value?.data?.count?.let { if (it == 0) 1 else 0 }
                // A successful response with no items means there is nothing more to load
                if (((pageEmpty ?: 0) and (requestOk ?: 0)) != 0) {
                    loadEnd = true
                } else {
                    value?.data?.bet_list?.forEach {
                        // Items already in the list from an earlier page are skipped, which relies
                        // on the item type's equals, and new items start collapsed.
                        if (!list.contains(it)) {
                            it.expanded = false
                            list.add(it)
                        }
                    }
                    // The same ArrayList is re-assigned so that observers of _data are notified
                    // after the in-place additions.
                    this.value = list
                    if (requestOk == 1) {
                        (data as HistoryLiveData).offset = (data as HistoryLiveData).offset + 1
                    }
                }
            }
        }
    }

    fun loadMore() {
        if (!loadEnd) {
            // Calls the base update directly so the offset and list are kept and the next page is
            // appended.
            super.update()
        }
    }

    override fun update() {
        (data as HistoryLiveData).offset = 0
        loadEnd = false
        // Clearing the list makes the first page after a reset start a new list instead of
        // extending the old one.
        _data.value = null
        super.update()
    }

    fun cashOut(id: Int, amount: String) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.cashout(id, amount)
            }.await()
            wait.value = false
            // A missing response or error code is treated as -1, so it is reported as a failure.
            if (response?.error?.err_code ?: -1 != 0) {
                error.value = ApiError(response?.error?.err_code, response?.error?.err_desc)
            } else {
                error.value = ApiError(null, null, R.string.cashout_accepted)
            }
            // The history is reloaded from the first page so the list shows the result of the
            // request.
            update()
        }
    }

    override fun onAct16Join(cid: Long) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.act16Join(cid)
            }.await()
            wait.value = false
            if (response?.error?.err_code ?: -1 != 0) {
                error.value = ApiError(response?.error?.err_code, response?.error?.err_desc)
            } else {
                error.value = ApiError(null, null, R.string.stake_accepted)
            }
            update()
        }
    }

    override fun onAct16Add(cid: Long) {
        launch {
            wait.value = true
            val response = async(Dispatchers.IO) {
                api.call.act16Add(cid)
            }.await()
            wait.value = false
            showError(response).noError {
                error.value = ApiError(response?.error?.err_code, response?.data?.message)
            }
            update()
        }
    }

    fun setFilterNotCalculated(value: Boolean) {
        // The non-null assertion relies on filter being given a value in init, and re-setting the
        // same instance notifies the mediator.
        filter.value = filter.value!!.apply { not_calculated = value }
        update()
    }

    fun setFilterWon(value: Boolean) {
        filter.value = filter.value!!.apply { won = value }
        update()
    }

    fun setFilterLost(value: Boolean) {
        filter.value = filter.value!!.apply { lost = value }
        update()
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels the job, stopping any request still running after the view model is cleared.
        coroutineContext.cancel()
    }
}
