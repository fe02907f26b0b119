/*
 * Keeps the user's bonus list in SharedPreferences as one JSON string and supplies helpers around
 * Bonus. load parses that string with Gson, from merges another instance, and clear removes the
 * current key plus bonus and freebet keys that save does not write. The extension functions turn
 * auth response items or separate freebet fields into Bonus objects, pick a localized title, and
 * filter a list by id or by rate and match.
 */
package ru.torlerel.app.controllers.account.data

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.util.ArrayList
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Auth2Response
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
        editor.putJsonNotNull(KEY_NEW_BONUSES, bonuses)
    }

    override fun load(preferences: SharedPreferences) {
        // The TypeToken keeps the ArrayList<Bonus> element type, which a plain class literal would
        // lose to erasure.
        val type = object : TypeToken<ArrayList<Bonus>>() {}.type
        if (preferences.contains(KEY_NEW_BONUSES)) {
            val json = preferences.getString(KEY_NEW_BONUSES, "")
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
     * A null list in info keeps the current one; otherwise info's list replaces it whole.
     */
    fun from(info: BonusesInfo): BonusesInfo {
        bonuses = info.bonuses ?: bonuses

        return this
    }


}

/**
 * Picks a string resource by id rather than using the stored title. Both referral ids share one
 * text, and unknown ids fall back to a generic one.
 */
fun Bonus.getTitle(context: Context): String {
    val title = when (id) {
        Bonus.WELCOME_ID -> R.string.add_stake_welcome_bonus
        Bonus.QIWI_ID -> R.string.add_stake_qiwi_bonus
        Bonus.PROMO_ID -> R.string.add_stake_promo_bonus
        Bonus.REFERRAL_ID, Bonus.REFERRER_ID -> R.string.add_stake_referral_bonus
        Bonus.FREEBET_ID -> R.string.add_stake_freebet_bonus
        Bonus.DEPOSIT_ID -> R.string.add_stake_deposit_bonus
        else -> R.string.add_stake_bonus
    }
    return context.resources.getString(title)
}

/**
 * Keeps only items whose bonus_id is one of the seven known ids. bonus_id, title and summ are
 * asserted non-null, and match_id is left null.
 */
fun ArrayList<Auth2Response.AuthBonusItem>?.convert(): ArrayList<Bonus>?
        = this?.filter { listOf(
        Bonus.FREEBET_ID,
        Bonus.WELCOME_ID,
        Bonus.PROMO_ID,
        Bonus.REFERRAL_ID,
        Bonus.REFERRER_ID,
        Bonus.QIWI_ID,
        Bonus.DEPOSIT_ID
    ).contains(it.bonus_id) }?.map{ Bonus( it.bonus_id!!, it.title!!, it.summ!!, it.min_koef) }?.let{ArrayList<Bonus>(it)}


/**
 * Builds a freebet only when sum, minimum coefficient and match id are all present. For example,
 * sum 100, koef 1.5 and match 42 give a freebet for match 42.
 */
fun BigDecimal?.convert(bonus5_min_koef: BigDecimal?,
                        bonus5_match_id: Long?): Bonus? {
    return if(this != null && bonus5_min_koef != null && bonus5_match_id != null) Bonus( Bonus.FREEBET_ID, "freebet", this, bonus5_min_koef, bonus5_match_id) else null
}

/**
 * Returns the first bonus with that id, or null when none matches or the list is null.
 */
fun <T: List<Bonus>?> T.getById(id: Int) : Bonus? = this?.filter{ id == it.id }?.getOrNull(0)

// A freebet is only suitable for the match it was issued for
fun <T: List<Bonus>?> T.getSuitable(rate: BigDecimal, match_id: Long? = null): List<Bonus>? = this?.filter{ (it.id != Bonus.FREEBET_ID && rate >= it.min_rate) || (it.id == Bonus.FREEBET_ID && rate >= it.min_rate && match_id == it.match_id) }
