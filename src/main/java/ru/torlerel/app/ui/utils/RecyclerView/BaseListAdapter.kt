/*
 * Base RecyclerView adapter whose item count follows a nullable list. Assigning items replaces the
 * list and redraws every row, and null counts as empty.
 */
package ru.torlerel.app.ui.utils.RecyclerView

import android.support.v7.widget.RecyclerView
import java.util.ArrayList

abstract class BaseListAdapter<T,V: RecyclerView.ViewHolder> : RecyclerView.Adapter<V>() {
    var _items: List<T>? = ArrayList<T>()

    var items: List<T>?
        get() = _items
        set(items) {
            _items = items
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items?.size ?: 0
}
