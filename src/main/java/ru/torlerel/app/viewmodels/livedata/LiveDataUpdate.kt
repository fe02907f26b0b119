package ru.torlerel.app.viewmodels.livedata

import android.arch.lifecycle.MutableLiveData

/**
 * Replaces the value with what block makes of the current one; like setValue, main thread only.
 */
fun <T> MutableLiveData<T>.setUpdate(block: (T?) -> T?) {
    value = block(value)
}
