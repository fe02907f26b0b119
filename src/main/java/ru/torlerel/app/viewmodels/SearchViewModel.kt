/*
 * Holds search results for a typed query: updateQuery stores the query in the inner SearchLiveData
 * and triggers its update, which calls the search API with that query. Queries under three
 * characters are ignored, and the factory builds the model for ViewModelProvider.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import java.util.Date
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class SearchViewModel(app: Application) : BaseApiViewModel<Search2Response>(app) {
    init {
        TorlerelApplication.component.inject(this)
    }

    private val DEBOUNCE_INTERVAL: Long = 1000L

    override var data: BaseApiLiveData<Search2Response> = SearchLiveData()
    private var lastQueryTime: Long = 0L

    fun updateQuery(query:String, debounce: Boolean = false) {
        if (query.length >= 3) {
            val time = Date().time
            // With debounce, if the last accepted query was at 5000 ms, a call at 5800 is dropped
            // (800 is not over 1000) and one at 6001 goes through; non-debounced calls always pass
            // and reset the timer.
            if (!debounce || (time - lastQueryTime > DEBOUNCE_INTERVAL)) {
                (data as SearchLiveData).query = query
                data.update()
                lastQueryTime = time
            }
        }
    }

    inner class SearchLiveData : BaseApiLiveData<Search2Response>(this, this) {
        var query: String? = null

        override fun makeRequest(): Search2Response? {
            // Until a query has been set this returns null without calling the API.
            return query?.let { _api.call.getSearch(it) }
        }

    }

    class SearchViewModelFactory(private val app: Application) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SearchViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SearchViewModel(app) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }

}
