package ru.torlerel.app.ui.adapters

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

abstract class PagingRecycler(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    private var previousTotal = 0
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

        // Ask for more once the end of the list is within visibleThreshold items
        if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
            // Called on every scroll event while near the end, so implementations must tolerate
            // repeated calls; the page argument is always 0.
            onLoadMore(0)
        }
    }

    abstract fun onLoadMore(current_page: Int)

    companion object {

        var TAG = PagingRecycler::class.java.simpleName
    }
}
