/*
 * Lets a screen change its time window, by default refreshing the data too.
 */
package ru.torlerel.app.viewmodels

interface ITimeSelection {
    fun setTime(time: TimeSelectionViewModel.Time, update: Boolean = true)
}
