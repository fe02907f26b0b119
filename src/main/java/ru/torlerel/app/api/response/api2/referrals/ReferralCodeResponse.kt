/*
 * Gson model whose data is a single referral code string, or null when absent.
 */
package ru.torlerel.app.api.response.api2.referrals

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class ReferralCodeResponse : Base2Response() {
    @SerializedName("data")
    var data: String? = null
}
