/*
 * Describes one bonus by numeric type id, title, sum, optional minimum rate and optional match id,
 * and lets it travel in a Parcel. writeToParcel and Creator.createFromParcel must keep the same
 * field order, with the nullable match id sent as a presence flag followed by the value.
 */
package ru.torlerel.app.controllers.account.data

import android.os.Parcel
import android.os.Parcelable
import java.math.BigDecimal
import ru.torlerel.app.utils.BigDecimalParceler

open class Bonus(val id: Int, val title: String, val sum: BigDecimal, val min_rate: BigDecimal? = null, val match_id: Long? = null) : Parcelable {

    companion object {
        /**
         * Type ids that the helpers in BonusesInfo.kt compare against incoming bonus ids.
         */
        val FREEBET_ID = 5
        val WELCOME_ID = 50
        val PROMO_ID = 51
        val REFERRER_ID = 53
        val REFERRAL_ID = 54
        val QIWI_ID = 56
        val DEPOSIT_ID = 57
        @JvmField
        val CREATOR: Parcelable.Creator<Bonus> = Creator()
    }

    class Creator : Parcelable.Creator<Bonus> {

        override fun createFromParcel(parcel: Parcel): Bonus {
            // Reads fields in the order writeToParcel writes them; a zero flag yields a null
            // match_id and no long is read.
            return Bonus(parcel.readInt(), parcel.readString(), BigDecimalParceler.create(parcel),
                    parcel.readSerializable() as BigDecimal?, if (parcel.readInt() != 0) parcel.readLong() else null)
        }

        override fun newArray(size: Int): Array<Bonus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        with(BigDecimalParceler) { sum.write(parcel, flags) }
        parcel.writeSerializable(min_rate)

        // Presence flag followed by the value
        if (match_id != null) {
            parcel.writeInt(1)
            parcel.writeLong(match_id)
        } else {
            parcel.writeInt(0)
        }

    }
}
