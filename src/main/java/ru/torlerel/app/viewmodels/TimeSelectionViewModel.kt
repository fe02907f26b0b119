/*
 * Holds a selectable time window for an API view model, converts it to an hour count, and reloads
 * only when setTime is asked to.
 */
package ru.torlerel.app.viewmodels

import android.app.Application

abstract class TimeSelectionViewModel<T>(app: Application) : BaseApiViewModel<T>(app), ITimeSelection {
  var time = Time.All

  protected val intTime: Int?
    get() = when (time) {
      Time.All -> null
      Time.H6 -> 6
      Time.H12 -> 12
      Time.H24 -> 24
    }

  override fun setTime(time: Time, update: Boolean) {
    this.time = time
    if(update)
      update()
  }

  enum class Time {
    All,
    H6,
    H12,
    H24
  }

}
