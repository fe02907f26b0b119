/*
 * Opens a private SharedPreferences file named pref_name, "default_pref" unless given, for
 * subclasses to use.
 */
package ru.torlerel.app.utils

import android.content.Context
import android.content.SharedPreferences

open class PreferenceClass(context: Context, val pref_name:String = "default_pref") {
    val sharedPref: SharedPreferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
}
