package ru.torlerel.app.controllers.account.data

import android.content.Context

import java.math.BigDecimal

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Auth2Response

/**
 * Unknown ids fall back to a generic title; referral and referrer share one.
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
 * Items whose bonus_id is not one of the listed kinds are dropped; a null list gives null. A kept
 * item with null bonus_id, title or summ throws.
 */
fun convert(bonuses: ArrayList<Auth2Response.AuthBonusItem>?): ArrayList<Bonus>?
        = bonuses?.filter { listOf(
        Bonus.FREEBET_ID,
        Bonus.WELCOME_ID,
        Bonus.PROMO_ID,
        Bonus.REFERRAL_ID,
        Bonus.REFERRER_ID,
        Bonus.QIWI_ID,
        Bonus.DEPOSIT_ID
    ).contains(it.bonus_id) }?.map{ Bonus( it.bonus_id!!, it.title!!, it.summ!!, it.min_koef) }?.let{ArrayList<Bonus>(it)}


fun convert(total_bonus5: BigDecimal?,
            bonus5_min_koef: BigDecimal?,
            bonus5_match_id: Long?): Bonus? {
    // Yields a freebet only when all three values are present, otherwise null.
    return if(total_bonus5 != null && bonus5_min_koef != null && bonus5_match_id != null) Bonus( Bonus.FREEBET_ID, "freebet", total_bonus5, bonus5_min_koef, bonus5_match_id) else null
}

fun <T: List<Bonus>?> T.getById(id: Int) : Bonus? = this?.filter{ id == it.id }?.getOrNull(0)

// A freebet is only suitable for the match it was issued for
fun <T: List<Bonus>?> T.getSuitable(rate: BigDecimal, match_id: Long? = null): List<Bonus>? = this?.filter{ (it.id != Bonus.FREEBET_ID && rate >= it.min_rate) || (it.id == Bonus.FREEBET_ID && rate >= it.min_rate && match_id == it.match_id) }
