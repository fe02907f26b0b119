/*
 * Gson model for a list of periods: "data" becomes a LinkedList of PeriodInfo, each with
 * date_start and date_end strings, time_s and time_e Long values, a sum, a closed flag and three
 * counts.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

/**
 * Here data is a non-null constructor parameter, and as a data class its equals, hashCode and
 * toString cover only data, not any inherited fields.
 */
data class Act16ListPeriodResponse(
    @SerializedName("data")
    var data: LinkedList<PeriodInfo>
): Base2Response() {

    /**
     * All ten fields are nullable with null defaults, which gives PeriodInfo a no-argument
     * constructor.
     */
    data class PeriodInfo(
        @SerializedName("date_start")
        var date_start: String? = null,
        @SerializedName("date_end")
        var date_end: String? = null,
        @SerializedName("sum")
        var sum: Int? = null,
        @SerializedName("period")
        var period: Int? = null,
        @SerializedName("is_closed")
        var is_closed: Boolean? = null,
        @SerializedName("count_active")
        var count_active: Int? = null,
        @SerializedName("count_all_active")
        var count_all_active: Int? = null,
        @SerializedName("count_wins")
        var count_wins: Int? = null,
        @SerializedName("time_s")
        var time_s: Long? = null,
        @SerializedName("time_e")
        var time_e: Long? = null
    )
}
