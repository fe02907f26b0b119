/*
 * Observer that passes only non-null values to block and drops nulls.
 */
package ru.torlerel.app.viewmodels.observers

import android.arch.lifecycle.Observer

class NotNullObserver<T>(val block: (T) -> Unit) : Observer<T> {

    override fun onChanged(type: T?) {
        type?.let(block)
    }
}
