/*
 * Binds a Kotlin property to a SharedPreferences key, which is the given key or else the
 * property's name. The typed builders pass a getter and putter pair into one shared delegate,
 * while Json stores any value as a Gson string. Reads return null when the key is absent, and
 * assigning null is ignored, so a stored value can't be removed through the property.
 */
package ru.torlerel.app.utils

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

private fun <T> delegate(
    preferences: SharedPreferences,
    key: String? = null,
    defaultValue: T,
    getter: SharedPreferences.(String, T) -> T,
    setter: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor
): ReadWriteProperty<Any, T?> {
    return object : ReadWriteProperty<Any, T?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T? {
            // An absent key gives null, not defaultValue; defaultValue only reaches the getter as
            // its fallback argument.
            return if (preferences.contains(key ?: property.name)) {
                preferences.getter(key ?: property.name, defaultValue)
            } else {
                null
            }
        }
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            if (value != null) {
                // apply() commits in the background; a null value leaves the previous entry
                // untouched.
                preferences.edit().setter(key ?: property.name, value).apply()
            }
        }
    }
}
/**
 * For example, val count by prefs.Int() reads and writes the key "count".
 */
fun SharedPreferences.Int(key: String? = null, defaultValue: Int = 0): ReadWriteProperty<Any, Int?> = delegate(this, key, defaultValue, SharedPreferences::getInt, SharedPreferences.Editor::putInt)
fun SharedPreferences.Float(key: String? = null, defaultValue: Float = 0f): ReadWriteProperty<Any, Float?> = delegate(this, key, defaultValue, SharedPreferences::getFloat, SharedPreferences.Editor::putFloat)
fun SharedPreferences.String(key: String? = null, defaultValue: String = ""): ReadWriteProperty<Any, String?> = delegate(this, key, defaultValue, SharedPreferences::getString, SharedPreferences.Editor::putString)
fun SharedPreferences.Boolean(key: String? = null, defaultValue: Boolean = false): ReadWriteProperty<Any, Boolean?> = delegate(this, key, defaultValue, SharedPreferences::getBoolean, SharedPreferences.Editor::putBoolean)
fun SharedPreferences.Long(key: String? = null, defaultValue: Long = 0): ReadWriteProperty<Any, Long?> = delegate(this, key, defaultValue, SharedPreferences::getLong, SharedPreferences.Editor::putLong)
fun <T> SharedPreferences.Json(key: String? = null, type: Type): ReadWriteProperty<Any, T?> {
    return object : ReadWriteProperty<Any, T?> {
        override fun getValue(thisRef: Any, property: KProperty<*>): T? {
            return if (this@Json.contains(key ?: property.name)) {
                // The key is known to exist here, so the "" fallback is not used for a present
                // key.
                val json = this@Json.getString(key ?: property.name, "")
                val gson = Gson()
                // The type must describe T, for example a Gson TypeToken type for a generic list,
                // or the result may not match T.
                gson.fromJson<T>(json, type)
            } else {
                null
            }
        }
        override fun setValue(thisRef: Any, property: KProperty<*>, value: T?) {
            if (value != null) {
                val gson = Gson()
                this@Json.edit().putString(key ?: property.name, gson.toJson(value)).apply()
            }
        }
    }
}
