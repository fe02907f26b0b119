/*
 * Diffs two database cursors by row id and turns the difference into RecyclerView insert, delete,
 * move and update notifications. The main compare walks both cursors together and uses containsUp
 * and containsDown to look for an id elsewhere in a cursor without losing its place. The narrower
 * overloads build getID from an id column, and the first also builds an update rule from a
 * modified column and applies the result. Both cursors are left at moved positions.
 */
package ru.torlerel.app.ui.utils.RecyclerView.ChangeComparator

import android.database.Cursor
import android.support.v7.widget.RecyclerView

class CursorComparator : AdapterComparator<Cursor, Cursor, Int> {

    val TAG = this::class.java.simpleName

    override fun execute(list:List<AdapterComparator.Operation>, adapter: RecyclerView.Adapter<*>) {
        super.execute(list, adapter)
    }

    /**
     * Compares and notifies adapter at once; a matched row counts as changed when its long value
     * in the modified_index column differs.
     */
    fun compare(old_cursor: Cursor, new_cursor: Cursor, adapter: RecyclerView.Adapter<*>,
                    id_index:Int, modified_index:Int)
    {
        execute(compare(old_cursor, new_cursor, adapter, id_index,
                object:AdapterComparator.UpdateCheck<Cursor> {
                    override fun check(old_cursor: Cursor, new_cursor: Cursor): Boolean {
                        val new_modifed = new_cursor.getLong(modified_index)
                        val old_modifed = old_cursor.getLong(modified_index)
                        return new_modifed != old_modifed
                    }
                }), adapter)
    }

    fun compare(old: Cursor, cursor: Cursor, adapter: RecyclerView.Adapter<*>,
                id_index: Int, updateCheck: AdapterComparator.UpdateCheck<Cursor>): List<AdapterComparator.Operation>
            = compare(old, cursor, adapter, {
        it -> it.getInt(id_index)
    }, updateCheck)

    /**
     * Example: old ids [1,2,3], new [2,3,4]. Id 1 is not ahead in the new cursor, so delete at 0
     * and delta becomes -1. Ids 2 and 3 then sit where new_index-delta_index predicts, so they
     * match in place. Once the old cursor is exhausted, id 4 is inserted at 2. Result: delete 0,
     * insert 2.
     */
    override fun compare(old: Cursor, cursor: Cursor, adapter: RecyclerView.Adapter<*>,
                getID: (Cursor)->Int,
                updateCheck: AdapterComparator.UpdateCheck<Cursor>?): List<AdapterComparator.Operation>
    {
        val operations: ArrayList<AdapterComparator.Operation> = arrayListOf()

        var new_index = 0
        var old_index = 0
        // Shift that emitted operations put on old rows not yet visited: +1 per insert or move, -1
        // per delete, so old_index+delta_index is an old row's current adapter position.
        var delta_index = 0

        cursor.moveToFirst()
        old.moveToFirst()

        var lastChance = false

        while (old_index < old.count || new_index < cursor.count)
        {
            var has_new = false
            if (!old.moveToPosition(old_index)) {
                has_new = true
            }

            if (old.position < old.count) {
                val old_id = getID(old)
                val new_id_pos = containsUp(cursor, old_id, getID)
                if (new_id_pos!=-1 && old_index>new_id_pos)
                    if (old_index != new_index-delta_index)
                        if (lastChance)
                        {
                            old_index += 1
                            lastChance = false
                            continue
                        }
            }

            // New rows are used up, so each remaining old row is deleted at its shifted position.
            if (!cursor.moveToPosition(new_index)) {
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.delete, old_index+delta_index, 0))
                old_index += 1
                delta_index -= 1
                continue
            }

            val id = getID(cursor)

            val old_id_pos = containsDown(old, id, getID)
            if (old_id_pos == -1)
                has_new = true

            // new_index-delta_index is the old index that lines up with this new row, so equality
            // means the row stayed in place.
            if (old_id_pos == new_index-delta_index) {
                if (updateCheck != null)
                    if (updateCheck.check(old, cursor))
                        operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.update, cursor.position, 0))
                new_index += 1
                old_index += 1
                continue
            }

            if (old.position < old.count) {
                val old_id = getID(old)
                // The old row's id is absent from the rest of the new cursor, so it was removed.
                if (containsDown(cursor, old_id, getID) == -1) {
                    operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.delete, old_index+delta_index, 0))
                    delta_index -= 1
                    old_index += 1
                    continue
                }

            }

            if (old_id_pos!=-1) {
                // The new row's id appears later in the old cursor: move it from its shifted old
                // position, then compare it for changes.
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.move, old_id_pos+delta_index, cursor.position))
                if (updateCheck != null) {
                    old.moveToPosition(old_id_pos)
                    if (updateCheck.check(old, cursor)) {
                        operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.update, cursor.position, 0))
                    }
                }
                new_index += 1
                delta_index += 1
                continue
            }

            if (has_new)
            {
                // Id absent from the remaining old rows means a fresh row.
                operations.add(AdapterComparator.Operation(AdapterComparator.Operation.Type.insert, cursor.position, 0))
                delta_index += 1
                new_index += 1
                continue
            }
            else lastChance = true
        }

        return operations
    }

    /**
     * Scans from the current position back to the start for id and returns the first match or -1.
     * It restores the cursor position afterwards; a cursor past the end gives -1.
     */
    fun containsUp(c: Cursor, id:Int, getID:(Cursor)->Int):Int
    {
        val position = c.position

        var p = -1
        if (c.position < c.count) {
            do {
                if (getID(c) == id) {
                    p = c.position
                    break
                }
            } while (c.moveToPrevious())
            c.moveToPosition(position)
        }

        return p
    }

    /**
     * Same as containsUp but scanning forward to the end.
     */
    fun containsDown(c: Cursor, id:Int, getID:(Cursor)->Int):Int
    {
        val position = c.position

        var p = -1
        if (c.position < c.count) {
            do {
                if (getID(c) == id) {
                    p = c.position
                    break
                }
            } while (c.moveToNext())
            c.moveToPosition(position)
        }

        return p
    }
}
