/*
 * Shows a list of history events, passing each row the same match result and match info callbacks
 * as the outer history list. Rows are built by HistoryListItemViewHolder.
 */
package ru.torlerel.app.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ru.torlerel.app.api.response.api2.History2Response.HistoryEvent
import ru.torlerel.app.ui.adapters.viewholders.HistoryListItemViewHolder

class HistorySubItemAdapter(val matchResult: HistoryAdapter.IMatchResultAction, val matchInfo: HistoryAdapter.IMatchInfo) : RecyclerView.Adapter<HistoryListItemViewHolder>() {
    /**
     * Public and writable; assigning it directly skips notifyDataSetChanged, so setItems is the
     * path that refreshes the view.
     */
    var _items : ArrayList<HistoryEvent>? = null

    fun setItems(items:ArrayList<HistoryEvent>){
        _items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: HistoryListItemViewHolder, position: Int) {
        // Bound only when getItemCount is above 0, which requires a non-null list.
        holder.bind(_items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryListItemViewHolder {
        return HistoryListItemViewHolder.createViewHolder(matchResult, matchInfo, parent)
    }

    override fun getItemCount(): Int {
        return _items?.size ?: 0
    }

}
