/*
 * Holds an identification reply's integer data, error strings and success flag.
 */
package ru.torlerel.app.api.response.olimpbet

import com.google.gson.annotations.SerializedName

class IdentificationResponse {
    @SerializedName("data")
    var data: Int? = null

    @SerializedName("errors")
    var errors: ArrayList<String>? = null

    /**
     * Defaults to false, so a missing key reads as failure.
     */
    @SerializedName("success")
    var success: Boolean? = false
}
