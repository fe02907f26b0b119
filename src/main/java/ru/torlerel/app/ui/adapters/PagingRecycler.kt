package ru.torlerel.app.ui.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class PagingRecycler(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
    private var loading = true
    /**
     * Example: 40 items, 10 visible, first visible 26 gives 30 <= 31, so loading is requested.
     */
    private val visibleThreshold = 5

    internal var firstVisibleItem: Int = 0
    internal var visibleItemCount: Int = 0
    internal var totalItemCount: Int = 0

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        // Throws if the scroll callback passes a null RecyclerView.
        visibleItemCount = recyclerView!!.childCount
        totalItemCount = layoutManager.itemCount
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        // A list that has grown since the last request means that request has been answered
        if (loading && totalItemCount > previousTotal) {
            loading = false
            previousTotal = totalItemCount
        }
        // Ask for more once the end of the list is within visibleThreshold items
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            // Asked once until the list grows again; the page argument is always 0.
            onLoadMore(0)
            loading = true
        }
    }

    abstract fun onLoadMore(current_page: Int)

    companion object {

        var TAG = PagingRecycler::class.java.simpleName
    }
}
