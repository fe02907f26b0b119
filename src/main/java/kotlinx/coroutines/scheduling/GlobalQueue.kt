/*
 * Removes the head task of a shared multi-consumer lock-free queue, but only when that task's mode
 * is PROBABLY_BLOCKING. It reads the current core's packed state word, splits it into head and
 * tail, checks the head slot and advances head with a compare-and-set. When the core turns out to
 * be frozen, the shared `_cur` reference is moved to the next core and the read starts again.
 */
package kotlinx.coroutines.scheduling

import kotlinx.coroutines.internal.LockFreeTaskQueue
import kotlinx.coroutines.internal.LockFreeTaskQueueCore

internal open class GlobalQueue : LockFreeTaskQueue<Task>(singleConsumer = false) {
    /**
     * Removes head of this queue only if it is [TaskMode.PROBABLY_BLOCKING], otherwise returns `null`.
     */
    fun removeFirstBlockingModeOrNull(): Task? {
        // Outer loop runs once per core; it only repeats when the core read below was frozen.
        while (true) {
            val cur = _cur.value
            var result: Any? = null
            removal@ while (true) {
                val state = cur._state.value
                // frozen core: move on to the next one
                if ((state and 0x1000000000000000L) != 0L) {
                    result = LockFreeTaskQueueCore.REMOVE_FROZEN
                    break@removal
                }
                // Head and tail are separate bit fields of the one state word, so a single
                // compare-and-set can move head atomically.
                val head = (state and 0x3fffffffL).toInt()
                val tail = ((state and 0xfffffffc0000000L) shr 30).toInt()
                // empty queue
                if ((cur.mask and tail) == (cur.mask and head)) {
                    result = null
                    break@removal
                }
                val element = cur.array.get(cur.mask and head)
                if (element == null) {
                    // element not yet published by a concurrent producer
                    if (!cur.singleConsumer) continue@removal
                    result = null
                    break@removal
                }
                if (element is LockFreeTaskQueueCore.Placeholder) {
                    result = null
                    break@removal
                }
                // A head task with any other mode is left in place and null is returned.
                if ((element as Task).mode != TaskMode.PROBABLY_BLOCKING) {
                    result = null
                    break@removal
                }
                // Head wraps inside its field, for example 0x3fffffff + 1 becomes 0.
                val newHead = (head + 1) and 0x3fffffff
                if (cur._state.compareAndSet(state, LockFreeTaskQueueCore.updateHead(state, newHead))) {
                    // The slot is cleared only after the compare-and-set succeeds, so the queue
                    // holds no reference to a task it has given out.
                    cur.array.set(cur.mask and head, null)
                    result = element
                    break@removal
                }
                if (!cur.singleConsumer) continue@removal
                var slow: LockFreeTaskQueueCore<Task>? = cur
                while (slow != null) {
                    slow = slow.removeSlowPath(head, newHead)
                }
                result = element
                break@removal
            }
            if (result !== LockFreeTaskQueueCore.REMOVE_FROZEN) {
                return result as Task?
            }
            // This may fail if another thread has already advanced `_cur`; the loop then re-reads
            // `_cur` either way.
            _cur.compareAndSet(cur, cur.next())
        }
    }
}
