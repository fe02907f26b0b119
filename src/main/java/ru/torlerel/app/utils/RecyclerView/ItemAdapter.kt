/*
 * Base adapter for lists that use a single row layout. setItems swaps in a new list and tells the
 * RecyclerView what changed, either through a computed diff or a full refresh. Every holder
 * inflates the one layout, and binding looks up the item at a position before passing it to the
 * subclass's item-based onBindViewHolder.
 */
package ru.torlerel.app.utils.RecyclerView

import android.support.annotation.CallSuper
import android.support.annotation.LayoutRes
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

abstract class ItemAdapter<T>(@LayoutRes val layout: Int) : RecyclerView.Adapter<ItemViewHolder>() {

    private var items: List<T> = ArrayList()

    @CallSuper
    fun setItems(newItems: List<T>?) {
        // A null list is stored as an empty one, so items is never null.
        val new = newItems ?: ArrayList()
        getDiffUtilCallback(new, items)?.let {
            val result = DiffUtil.calculateDiff(it)
            // The items are replaced before the updates are dispatched, so the adapter already
            // reports the new list while the RecyclerView applies the changes.
            this.items = new
            result.dispatchUpdatesTo(this)
        } ?: run {
            this.items = new
            notifyDataSetChanged()
        }

    }

    /**
     * With the default null, every setItems call does a full refresh.
     */
    protected open fun getDiffUtilCallback(newItems: List<T>, oldItems: List<T>): ItemDiffUtilCallback<T>? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(layout, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        onBindViewHolder(holder, items[position])
    }

    abstract fun onBindViewHolder(holder: ItemViewHolder, item: T)
}
