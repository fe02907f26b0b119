/*
 * Exposes these promo values to Java as static members of PromoConsts.
 */
@file:JvmName("PromoConsts")

package ru.torlerel.app.promo

import ru.torlerel.app.R

val PROMO16: Promo = Promo(
        id = 0,
        image = R.drawable.promo16_header,
        bottom = R.drawable.promo16_bottom)
