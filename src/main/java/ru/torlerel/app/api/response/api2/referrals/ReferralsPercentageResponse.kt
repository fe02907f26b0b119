/*
 * Gson model of referral bonuses: summary text, status flag and a list of timestamped deposit
 * bonuses.
 */
package ru.torlerel.app.api.response.api2.referrals

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class ReferralsPercentageResponse : Base2Response() {
    @SerializedName("data")
    var data: ReferralPercentage? = null

    class ReferralPercentage {
        @SerializedName("bonus_text")
        var bonus_text: String? = null

        /**
         * False and the empty list below survive only when the key is missing; an explicit JSON
         * null overwrites them.
         */
        @SerializedName("bonus_status")
        var bonus_status: Boolean? = false

        @SerializedName("deposit_bonuses")
        var deposit_bonuses: List<DepositBonus>? = ArrayList()
    }

    class DepositBonus {
        @SerializedName("bonus_text")
        var bonus_text: String? = null

        @SerializedName("timestamp")
        var timestamp: Long? = null
    }
}
