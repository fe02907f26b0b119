/*
 * Holds one observable flag, showBasket, that setUser sets through postValue, so it may be called
 * from any thread.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MainViewModel : ViewModel() {
    val showBasket: LiveData<Boolean> = MutableLiveData()

    fun setUser(value: Boolean) {
        (showBasket as MutableLiveData).postValue(value)
    }
}
