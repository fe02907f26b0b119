package ru.torlerel.app.ui.adapters

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled near its end. A request is made once per page:
 * the next one waits until the list has grown, and none is made while the pull-to-refresh spinner
 * runs. When the list shrinks (a refresh), paging starts again from the first page.
 */
abstract class EndlessRecyclerView(private val refreshLayout: SwipeRefreshLayout?,
                                   private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    private var loading = true
    private var currentPage = 1
    private val visibleThreshold = 5

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val totalItemCount = layoutManager.itemCount
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

        if (totalItemCount < previousTotal) {
            // The list was cleared for a reload.
            previousTotal = totalItemCount
            currentPage = 1
            loading = totalItemCount == 0
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        if (!loading && refreshLayout?.isRefreshing != true && totalItemCount > 0
                && lastVisibleItem + visibleThreshold >= totalItemCount) {
            currentPage++
            loading = true
            onLoadMore(currentPage)
        }
    }

    abstract fun onLoadMore(currentPage: Int)
}
