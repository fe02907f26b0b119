/*
 * Gson maps a period listing into a LinkedList of PeriodData entries, each with a nullable period,
 * id, win, kf and login.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

data class Act16ShowPeriodResponse(
        @SerializedName("data")
        var data: LinkedList<PeriodData>
) : Base2Response() {
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor that Gson can
     * call, and keys absent from the JSON stay null.
     */
    data class PeriodData(
            @SerializedName("period")
            var period: Int? = null,
            @SerializedName("id")
            var id: Long? = null,
            @SerializedName("win")
            var win: Int? = null,
            @SerializedName("kf")
            var kf: Double? = null,
            @SerializedName("login")
            var login: String? = null
    )
}
