/*
 * Assigns or posts a value only when it differs by equals from the current value, which avoids
 * redundant notifications.
 */
package ru.torlerel.app.utils

import android.arch.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.setNewValue(newValue : T) {
    if (value != newValue) value = newValue }
fun <T> MutableLiveData<T>.postNewValue(newValue : T) {
    // Compares with the current value, not with a post still pending.
    if (value != newValue) postValue(newValue) }
