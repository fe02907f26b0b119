/*
 * Publishes values wrapped in a new Event so each can be handled once; a null value is passed on
 * unwrapped.
 */
package ru.torlerel.app.utils

import android.arch.lifecycle.MutableLiveData

class EventLiveData<T> : MutableLiveData<Event<T>>() {
    fun postEvent(value: T?) {
        postValue(value?.let { Event(it) })
    }

    fun setEvent(value: T?) {
        setValue(value?.let { Event(it) })
    }
}
