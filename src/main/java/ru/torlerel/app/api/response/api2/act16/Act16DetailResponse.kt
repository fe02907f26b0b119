/*
 * Gson model whose "data" array becomes a LinkedList of LadderItem rows, each with a coefficient,
 * name, period number and status string.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

class Act16DetailResponse: Base2Response() {

    @SerializedName("data")
    var data: LinkedList<LadderItem>? = null

    /**
     * A plain class, so equality is by reference, and all fields default to null when their keys
     * are missing.
     */
    class LadderItem {
        @SerializedName(value = "kef")
        var kef: Double? = null
        @SerializedName(value = "name")
        var name: String? = null
        @SerializedName(value = "period")
        var period: Int? = null
        @SerializedName(value = "status")
        var status: String? = null
    }
}
