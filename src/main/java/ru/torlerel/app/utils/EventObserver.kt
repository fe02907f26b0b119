/*
 * Runs the block on an event's value once, then marks that Event processed so later deliveries
 * skip it.
 */
package ru.torlerel.app.utils

import android.arch.lifecycle.Observer

class EventObserver<T>(val block: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(t: Event<T>?) {
        if (t != null && !t.processed) {
            block(t.value)
            // The flag lives on the shared Event, so a second observer of the same event also
            // skips it.
            t.processed = true
        }
    }
}
