/*
 * Gson model for a freebet response: the "data" object is read into FreebetData, and every field
 * there is nullable with a null default, so absent keys stay null.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

class Freebet2Response: Base2Response()  {
    @SerializedName("data")
    var data: FreebetData? = null

    /**
     * As a data class, two instances are equal only when all six fields match.
     */
    data class FreebetData(
        @SerializedName("bonus5_action_id")
        var bonus5_action_id: Int? = null,
        @SerializedName("total_bonus5")
        var total_bonus5: BigDecimal? = null,
        @SerializedName("bonus5_min_koef")
        var bonus5_min_koef: BigDecimal? = null,
        @SerializedName("bonus5_match_id")
        var bonus5_match_id: Long? = null,
        @SerializedName("PromoCode")
        var PromoCode: String? = null,
        @SerializedName("action_type")
        var action_type: Int? = null
    )
}
