/*
 * Compares two snapshots of a data set into a list of Operation steps, and execute replays them as
 * RecyclerView notify calls in list order. getID gives each row's key for matching, and
 * UpdateCheck, when present, decides whether a matched row changed. Each position assumes the
 * earlier operations were already applied, and new_position is read only for move.
 */
package ru.torlerel.app.ui.utils.RecyclerView.ChangeComparator

import android.support.v7.widget.RecyclerView

interface AdapterComparator<T, K, V>
{
    fun compare(old: T, cursor: T, adapter: RecyclerView.Adapter<*>,
                getID: (K) -> V,
                updateCheck: UpdateCheck<K>?): List<Operation>

    fun execute(list: List<Operation>, adapter: RecyclerView.Adapter<*>)
    {
        list.forEach { it.execute(adapter) }
    }

    interface UpdateCheck<K> {
        fun check(old: K, new: K):Boolean
    }

    class Operation(var type: Type, var position: Int, var new_position: Int) {
        enum class Type  {
            insert, delete, move, update
        }

        fun execute(adapter: RecyclerView.Adapter<*>) {
            when (type) {
                Type.insert -> adapter.notifyItemInserted(position)
                Type.delete -> adapter.notifyItemRemoved(position)
                Type.move -> adapter.notifyItemMoved(position, new_position)
                Type.update -> adapter.notifyItemChanged(position)
            }
        }
    }
}
