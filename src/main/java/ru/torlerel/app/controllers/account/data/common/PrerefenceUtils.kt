/*
 * Extension helpers that keep null out of SharedPreferences. The put helpers write only non-null
 * values. The get helpers call a callback only when the key exists, so callers can assign loaded
 * values straight into fields without inventing defaults. BigDecimal is stored as its string form,
 * and other objects as Gson JSON.
 */
package ru.torlerel.app.controllers.account.data.common

import android.content.SharedPreferences
import com.google.gson.Gson
import java.lang.reflect.Type
import java.math.BigDecimal

/**
 * A null value leaves whatever was stored under the key before; use putStringOrRemove when null
 * must erase it.
 */
inline fun SharedPreferences.Editor.putIntNotNull(key: String, value: Int?) {
    if (value != null) {
        putInt(key, value)
    }
}

inline fun SharedPreferences.Editor.putStringNotNull(key: String, value: String?) {
    if (value != null) {
        putString(key, value)
    }
}

inline fun SharedPreferences.Editor.putBooleanNotNull(key: String, value: Boolean?) {
    if (value != null) {
        putBoolean(key, value)
    }
}

inline fun SharedPreferences.Editor.putLongNotNull(key: String, value: Long?) {
    if (value != null) {
        putLong(key, value)
    }
}

inline fun SharedPreferences.Editor.putFloatNotNull(key: String, value: Float?) {
    if (value != null) {
        putFloat(key, value)
    }
}

inline fun SharedPreferences.Editor.putBigDecimalNotNull(key: String, value: BigDecimal?) {
    if (value != null) {
        // toString keeps the scale, e.g. 1.50 is stored as "1.50", which getBigDecimalNotNull
        // parses back to the same value.
        putString(key, value.toString())
    }
}

inline fun <reified T> SharedPreferences.Editor.putJsonNotNull(key: String, value: T?) {
    if (value != null) {
        putString(key, Gson().toJson(value))
    }
}

inline fun SharedPreferences.Editor.putStringOrRemove(key: String, value: String?) {
    if (value != null) {
        putString(key, value)
    } else {
        remove(key)
    }
}

inline fun <T> SharedPreferences.getValueNotNull(
    key: String,
    defaultValue: T,
    getter: SharedPreferences.(key: String, defValue: T) -> T,
    block: (T) -> Unit
) {
    // The default passed to the getter never reaches the callback, because the getter runs only
    // when the key is present.
    if (contains(key)) {
        block(getter(key, defaultValue))
    }
}

inline fun SharedPreferences.getIntNotNull(key: String, block: (Int) -> Unit) {
    getValueNotNull(key, 0, SharedPreferences::getInt, block)
}

inline fun SharedPreferences.getStringNotNull(key: String, block: (String) -> Unit) {
    getValueNotNull(key, "", SharedPreferences::getString, block)
}

inline fun SharedPreferences.getBooleanNotNull(key: String, block: (Boolean) -> Unit) {
    getValueNotNull(key, false, SharedPreferences::getBoolean, block)
}

inline fun SharedPreferences.getLongNotNull(key: String, block: (Long) -> Unit) {
    getValueNotNull(key, 0L, SharedPreferences::getLong, block)
}

inline fun SharedPreferences.getFloatNotNull(key: String, block: (Float) -> Unit) {
    getValueNotNull(key, 0f, SharedPreferences::getFloat, block)
}

inline fun SharedPreferences.getBigDecimalNotNull(key: String, block: (BigDecimal) -> Unit) {
    getValueNotNull(key, "0", SharedPreferences::getString) {
        // Stored text that does not parse, e.g. "abc", yields zero instead of skipping the
        // callback.
        block(it.toBigDecimalOrNull() ?: BigDecimal.ZERO)
    }
}

/**
 * type carries generic arguments that T alone loses at runtime, e.g. a List of a data class, so
 * Gson can rebuild the elements.
 */
inline fun <reified T> SharedPreferences.getJsonNotNull(key: String, type:Type, block: (T) -> Unit) {
    getValueNotNull(key, "", SharedPreferences::getString) {
        block(Gson().fromJson<T>(it, type))
    }
}
