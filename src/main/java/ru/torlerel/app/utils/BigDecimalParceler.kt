/*
 * A Parcelize parceler that writes a BigDecimal as its string form and rebuilds it from that
 * string, so scale is kept.
 */
package ru.torlerel.app.utils

import android.os.Parcel
import java.math.BigDecimal
import kotlinx.android.parcel.Parceler

object BigDecimalParceler : Parceler<BigDecimal> {

    override fun create(parcel: Parcel): BigDecimal {
        return BigDecimal(parcel.readString())
    }

    override fun BigDecimal.write(parcel: Parcel, flags: Int) {
        parcel.writeString(toString())
    }
}
