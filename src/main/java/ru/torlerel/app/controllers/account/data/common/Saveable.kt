/*
 * Contract for objects that persist, restore and erase their state through a Context.
 */
package ru.torlerel.app.controllers.account.data.common

import android.content.Context

interface Saveable {
    fun save(context: Context)
    fun load(context: Context)
    fun clear(context: Context)
}
