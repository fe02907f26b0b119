/*
 * Keeps a paged transaction history. TransactionLiveData fetches one page at its current offset,
 * and a MediatorLiveData merges each response into one growing list exposed as _data. loadMore
 * fetches the next page until an empty successful page marks the end. update resets the offset,
 * the end flag and the list before fetching again.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class TransactionsHistoryViewModel(app: Application) : BaseApiViewModel<TransactionHistoryResponse>(app) {

    /**
     * Set once an empty successful page arrives; after that, loadMore does nothing until update
     * clears it.
     */
    private var loadEnd = false

    final override var data: BaseApiLiveData<TransactionHistoryResponse>

    var _data: MediatorLiveData<ArrayList<TransactionHistoryResponse.TransactionHistoryItem>>

    init {
        TorlerelApplication.component.inject(this)
        data = TransactionLiveData()
        _data = with(MediatorLiveData<ArrayList<TransactionHistoryResponse.TransactionHistoryItem>>()) {
            addSource(data, object : Observer<TransactionHistoryResponse> {
                override fun onChanged(value: TransactionHistoryResponse?) {
                    // Starts from the list already published, or from a new one after update has
                    // set _data to null, so pages accumulate.
                    val list: ArrayList<TransactionHistoryResponse.TransactionHistoryItem> = this@with.value ?: arrayListOf()
                    // A successful response with no items means there are no more pages
                    val isEmpty = (value?.error?.err_code?.takeIf {
                        it == 0
                    } != null) and
                            (value?.data?.count?.takeIf {
                                it == 0
                            } != null)
                    // A null response, which is what a failed request delivers, is not the end
                    // marker: it adds nothing and leaves the offset unchanged, so the next
                    // loadMore repeats the same page.
                    if (isEmpty) {
                        loadEnd = true
                    } else {
                        value?.data?.list?.forEach {
                            // Items already present by equality are skipped, so a repeated page
                            // adds no duplicates.
                            if (!list.contains(it)) {
                                list.add(it)
                            }
                        }
                        this@with.value = list
                        // Example: a successful first page of 20 items publishes 20 entries and
                        // moves the offset from 0 to 1, while a nonzero err_code republishes the
                        // list and keeps the offset.
                        if (value?.error?.err_code == 0) {
                            (data as TransactionLiveData).offset++
                        }
                    }
                }
            })
            this
        }
    }

    fun loadMore() {
        if (!loadEnd) {
            super.update()
        }
    }

    /**
     * The offset is reset before the superclass update so the new request asks for offset 0.
     */
    override fun update() {
        (data as TransactionLiveData).offset = 0
        loadEnd = false
        _data.value = null
        super.update()
    }

    inner class TransactionLiveData : BaseApiLiveData<TransactionHistoryResponse>(this@TransactionsHistoryViewModel, this@TransactionsHistoryViewModel) {

        /**
         * Sent with each request; grows by one after every successful response that is not the
         * empty end marker.
         */
        var offset = 0

        override fun makeRequest(): TransactionHistoryResponse? {
            return _api.call.getTransactionsHistory(offset)
        }

    }

    class TransactionsHistoryViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(TransactionsHistoryViewModel::class.java)) {
                return TransactionsHistoryViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }

    }

}
