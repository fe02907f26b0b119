/*
 * Holds one bet selection as an immutable Parcelable value, so it can be passed between Android
 * components.
 */
package ru.torlerel.app.viewmodels

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.android.parcel.Parcelize
import kotlinx.android.parcel.TypeParceler
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.utils.BigDecimalParceler

@Parcelize
class Stake (
    val sport_id: Long,
    val live: Boolean,
    val match_name: String,
    @TypeParceler<BigDecimal, BigDecimalParceler>() val maxBet: BigDecimal,
    val outcome_short_name: String,
    @TypeParceler<BigDecimal, BigDecimalParceler>() val outcome_rate: BigDecimal,
    val apid: String,
    val marketData: String?,
    val bonuses: List<Bonus>?,
    val editmode: Boolean
) : Parcelable
