/*
 * Holds a promo's id with optional string and drawable resource ids, each null when absent.
 */
package ru.torlerel.app.promo

import android.support.annotation.DrawableRes
import android.support.annotation.StringRes

data class Promo(val id: Long,
                 @StringRes val title: Int? = null,
                 @DrawableRes val image: Int? = null,
                 @DrawableRes val bottom: Int? = null)
