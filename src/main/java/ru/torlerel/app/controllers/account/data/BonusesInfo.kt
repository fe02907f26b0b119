package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putJsonNotNull

data class BonusesInfo(
        var bonuses: ArrayList<Bonus>? = null
) : PreferenceSavableImpl() {

    companion object {
        private const val KEY_NEW_BONUSES = "new_bonuses"
        private const val KEY_BONUSES = "bonuses"
        private const val KEY_FREEBET_AVAILABLE = "freebet_available"
        private const val KEY_FREEBET_SUM = "freebet_sum"
        private const val KEY_FREEBET_MIN_COEF = "freebet_min_coef"
        private const val KEY_FREEBET_MATCH = "freebet_match"
    }

    override fun save(editor: SharedPreferences.Editor) {
        // This class writes only KEY_NEW_BONUSES. The other keys are only removed in clear.
        editor.putJsonNotNull(KEY_NEW_BONUSES, bonuses)
    }

    override fun load(preferences: SharedPreferences) {
        // The TypeToken keeps the Bonus element type, so Gson builds Bonus objects instead of
        // generic maps.
        val type = object : TypeToken<ArrayList<Bonus>>() {}.type
        if (preferences.contains(KEY_NEW_BONUSES)) {
            val json = preferences.getString(KEY_NEW_BONUSES, "")
            // With Gson, an empty stored string gives null bonuses.
            bonuses = Gson().fromJson(json, type)
        }
    }

    override fun clear(editor: SharedPreferences.Editor) {

        editor.remove(KEY_NEW_BONUSES)
        editor.remove(KEY_BONUSES)

        editor.remove(KEY_FREEBET_AVAILABLE)
        editor.remove(KEY_FREEBET_MATCH)
        editor.remove(KEY_FREEBET_MIN_COEF)
        editor.remove(KEY_FREEBET_SUM)

        bonuses = null
    }


    /**
     * The list is replaced only when info has one. A null list keeps the current bonuses.
     */
    fun from(info: BonusesInfo): BonusesInfo {
        bonuses = info.bonuses ?: bonuses

        return this
    }


}
