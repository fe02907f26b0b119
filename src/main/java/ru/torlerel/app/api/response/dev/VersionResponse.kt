/*
 * Gson model of a version descriptor: API URL, bundle id, latest version and a list of action
 * entries, with its own status flag instead of extending Base2Response.
 */
package ru.torlerel.app.api.response.dev

import com.google.gson.annotations.SerializedName

class VersionResponse {
    @SerializedName("data")
    var data: VersionData? = null

    @SerializedName("status")
    var status: Boolean? = false

    class VersionData {
        /**
         * The JSON key contains a dot, which a Kotlin identifier cannot, so the annotation maps it
         * to action_16.
         */
        @SerializedName("action_1.6")
        var action_16: ArrayList<Action16>? = null

        @SerializedName("api_url")
        var api_url: String? = null

        @SerializedName("bundle_id")
        var bundle_id: String? = null

        @SerializedName("last_version")
        var last_version: String? = null
    }

    class Action16 {
        @SerializedName("active")
        var active: Boolean = false

        @SerializedName("banner_image")
        var banner_image: String? = null

        /**
         * Count, fund and duration arrive as text, so any arithmetic needs parsing first.
         */
        @SerializedName("count_prize_places")
        var count_prize_places: String? = null

        @SerializedName("country_codes")
        var country_codes: ArrayList<String>? = null

        @SerializedName("currency")
        var currency: String? = null

        @SerializedName("message")
        var message: String? = null

        @SerializedName("prize_fund")
        var prize_fund: String? = null

        @SerializedName("round_duration")
        var round_duration: String? = null
    }
}
