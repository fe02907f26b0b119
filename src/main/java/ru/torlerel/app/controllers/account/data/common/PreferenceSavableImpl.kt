/*
 * Backs the Context-based Saveable methods with one private SharedPreferences file, so subclasses
 * only read or write their own keys. save and clear open an editor, hand it to the subclass hook,
 * then commit it synchronously. load passes the preferences directly and writes nothing.
 */
package ru.torlerel.app.controllers.account.data.common

import android.content.Context
import android.content.SharedPreferences

abstract class PreferenceSavableImpl : Saveable {
    override fun save(context: Context) {
        val editor = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE).edit()
        save(editor)
        editor.commit()
    }

    override fun load(context: Context) {
        val preferences = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE)
        load(preferences)
    }

    override fun clear(context: Context) {
        val editor = context.getSharedPreferences(PREF_ACCOUNT, Context.MODE_PRIVATE).edit()
        clear(editor)
        editor.commit()
    }

    protected abstract fun save(editor: SharedPreferences.Editor)
    protected abstract fun load(preferences: SharedPreferences)
    protected abstract fun clear(editor: SharedPreferences.Editor)

    companion object {
        // Every subclass that keeps these Context methods writes into this one file, so their keys
        // must not collide.
        private var PREF_ACCOUNT = "account"
    }
}
