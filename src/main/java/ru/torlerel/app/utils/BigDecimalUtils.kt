/*
 * BigDecimal helpers that round half-even to a given scale before converting, plus null and
 * Intent-extra fallbacks.
 */
package ru.torlerel.app.utils

import android.content.Intent
import java.math.BigDecimal

/**
 * Ties go to the even digit, so 1.235 becomes "1.24" and 1.225 becomes "1.22".
 */
fun BigDecimal.toString(decimal: Int): String {
    return setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toString()
}

fun BigDecimal.toDouble(decimal: Int): Double {
    return setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toDouble()
}

fun BigDecimal.toInt(decimal: Int): Int {
    return setScale(decimal, BigDecimal.ROUND_HALF_EVEN).toInt()
}

fun BigDecimal?.orZero() = this ?: BigDecimal.ZERO

/**
 * The extra is cast only when the key is present, so a value that is null or not a BigDecimal
 * makes the cast throw.
 */
fun Intent.getBigDecimalExtra(key: String, defaultValue: BigDecimal = BigDecimal.ZERO): BigDecimal =
    if (extras?.containsKey(key) == true) {
        getSerializableExtra(key) as BigDecimal
    } else {
        defaultValue
    }
