/*
 * Holds an account's restriction and acceptance fields and persists them to SharedPreferences
 * under five fixed keys. save writes the fields through an editor, load reads back only the keys
 * that are present, clear removes the keys and resets fields, and from merges another instance
 * into this one. Neither save nor clear commits the editor.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences

import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBooleanNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

data class RestrictionInfo(var approve: Boolean? = null,
                           var cps: String? = null,
                           var country: String? = null,
                           var not_accepted: Boolean = true,
                           var acceptText: String? = null) : PreferenceSavableImpl() {

    /**
     * These strings are the stored preference names, so renaming one leaves values saved under the
     * old name unread.
     */
    private companion object {
        private val KEY_APPROVE         = "is_approve"
        private val KEY_CPS             = "cps"
        private val KEY_COUNTRY         = "country"
        private val KEY_ACCEPTED        = "not_accepted"
        private val KEY_ACCEPT_TEXT     = "accept_text"
    }

    override fun save(editor: SharedPreferences.Editor) = editor.run {
        putBooleanNotNull(KEY_APPROVE, approve)
        putStringNotNull(KEY_CPS, cps)
        putStringNotNull(KEY_COUNTRY, country)
        putBooleanNotNull(KEY_ACCEPTED, not_accepted)
        putStringNotNull(KEY_ACCEPT_TEXT, acceptText)
    }

    override fun load(preferences: SharedPreferences) = preferences.run {
        // Each field is assigned only when its key exists, so a missing key keeps the field's
        // current value instead of the fallback default.
        if (contains(KEY_APPROVE)) approve = getBoolean(KEY_APPROVE, false)
        if (contains(KEY_CPS)) cps = getString(KEY_CPS, "")
        if (contains(KEY_COUNTRY)) country = getString(KEY_COUNTRY, "")
        if (contains(KEY_ACCEPTED)) not_accepted = getBoolean(KEY_ACCEPTED, false)
        if (contains(KEY_ACCEPT_TEXT)) acceptText = getString(KEY_ACCEPT_TEXT, "")
        // Makes the run block's type Unit to match the overridden signature.
        Unit
    }

    override fun clear(editor: SharedPreferences.Editor) = editor.run {
        remove(KEY_APPROVE)
        remove(KEY_CPS)
        remove(KEY_COUNTRY)
        remove(KEY_ACCEPTED)
        remove(KEY_ACCEPT_TEXT)

        approve = null
        cps = null
        country = null
        not_accepted = true
    }

    // Merges non-null values of info into this; acceptance state is always taken from info
    infix fun from(info: RestrictionInfo): RestrictionInfo = this.apply {
        approve         = info.approve          ?: approve
        cps             = info.cps              ?: cps
        country         = info.country          ?: country
        not_accepted    = info.not_accepted
        // Copied even when null; for example, this.cps = "a" with info.cps = null keeps "a", but
        // info.acceptText = null clears acceptText.
        acceptText      = info.acceptText
    }
}
