/*
 * Holds an account balance (sum, currency code, decimals) and saves, loads and clears it through
 * SharedPreferences. save never writes the currency sign. The sign is derived from the currency
 * code in init, at the end of load and in from, while clear sets it to an empty string.
 */
package ru.torlerel.app.controllers.account.data

import android.content.SharedPreferences
import java.math.BigDecimal
import ru.torlerel.app.controllers.account.data.common.PreferenceSavableImpl
import ru.torlerel.app.controllers.account.data.common.putBigDecimalNotNull
import ru.torlerel.app.controllers.account.data.common.putIntNotNull
import ru.torlerel.app.controllers.account.data.common.putStringNotNull

data class BalanceInfo(
        var sum: BigDecimal? = null,
        var currency: String? = null,
        var decimals: Int? = null,
        var currencySign: String? = null
) : PreferenceSavableImpl() {

    companion object {
        private const val KEY_SUM = "sum_dec"
        private const val KEY_CURRENCY = "currency"
        private const val KEY_DECIMALS = "decimals"
        private const val KEY_CURRENCY_SIGN = "currency_sign"
    }

    /**
     * Only derives the sign when none was passed, so an explicit currencySign argument wins.
     */
    init {
        if (currencySign == null) {
            currencySign = signFromCurrency(currency)
        }
    }

    override fun save(editor: SharedPreferences.Editor) {
        editor.putBigDecimalNotNull(KEY_SUM, sum)
        editor.putStringNotNull(KEY_CURRENCY, currency)
        editor.putIntNotNull(KEY_DECIMALS, decimals)
    }

    /**
     * Absent keys leave the current field values untouched; a stored sum that does not parse as a
     * number becomes zero.
     */
    override fun load(preferences: SharedPreferences) {
        if (preferences.contains(KEY_SUM)) {
            val value = preferences.getString(KEY_SUM, "0")
            sum = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        }

        if (preferences.contains(KEY_CURRENCY)) {
            currency = preferences.getString(KEY_CURRENCY, "")
        }
        if (preferences.contains(KEY_DECIMALS)) {
            decimals = preferences.getInt(KEY_DECIMALS, 0)
        }

        // Recomputed even when no currency key was found, so the sign always follows the currency
        // now held.
        currencySign = signFromCurrency(currency)
    }

    override fun clear(editor: SharedPreferences.Editor) {
        editor.remove(KEY_SUM)
        editor.remove(KEY_CURRENCY)
        editor.remove(KEY_DECIMALS)
        editor.remove(KEY_CURRENCY_SIGN)

        sum = null
        currency = null
        decimals = null
        currencySign = ""
    }

    /**
     * Copies only the non-null fields of info, and ignores its currencySign. For example, info
     * with sum 10 and a null currency keeps this object's currency but takes sum 10.
     */
    fun from(info: BalanceInfo): BalanceInfo {
        sum = info.sum ?: sum
        currency = info.currency ?: currency
        decimals = info.decimals ?: decimals
        currencySign = signFromCurrency(currency)

        return this
    }

    // Known currency codes map to their symbol; unknown codes are returned unchanged
    fun signFromCurrency(currency: String?): String {
        // A null currency gives an empty string, and matching ignores case, so "USD" yields "$".
        return when (currency?.toLowerCase() ?: return "") {
            "rub" -> "₽"
            "usd" -> "$"
            "kzt" -> "₸"
            else -> currency
        }
    }

}
