/*
 * Gson model listing referrals, each with a bonus flag and text, date, id, login and timestamp.
 */
package ru.torlerel.app.api.response.api2.referrals

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class ReferralsResponse : Base2Response() {
    @SerializedName("data")
    var data: ArrayList<Referral>? = null

    class Referral {
        @SerializedName("bonus_status")
        var bonus_status: Boolean = false

        /**
         * Lateinit fields are filled only by Gson; reading one whose key was missing throws
         * UninitializedPropertyAccessException.
         */
        @SerializedName("bonus_text")
        lateinit var bonus_text: String

        @SerializedName("date")
        lateinit var date: String

        @SerializedName("id")
        lateinit var id: String

        @SerializedName("tel_login")
        lateinit var tel_login: String

        @SerializedName("timestamp")
        var timestamp: Long = 0
    }
}
