/*
 * Base diff callback that answers both list sizes from the two stored lists and leaves item and
 * content comparison to subclasses.
 */
package ru.torlerel.app.utils.RecyclerView

import android.support.v7.util.DiffUtil

abstract class ItemDiffUtilCallback<T>(val old: List<T>, val new: List<T>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int {
        return old.size
    }

    override fun getNewListSize(): Int {
        return new.size
    }
}
