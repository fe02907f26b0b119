/*
 * Base adapter whose item list may be null, which counts as zero rows; each assignment of the list
 * triggers a full refresh.
 */
package ru.torlerel.app.utils.RecyclerView

import android.support.v7.widget.RecyclerView

abstract class SimpleAdapter<T, R : RecyclerView.ViewHolder> : RecyclerView.Adapter<R>() {

    var items: List<T>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
