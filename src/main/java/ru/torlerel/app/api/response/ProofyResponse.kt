/*
 * Gson model for a response whose mail object carries mail, status and syntax strings; absent
 * fields stay null.
 */
package ru.torlerel.app.api.response

import com.google.gson.annotations.SerializedName

open class ProofyResponse {
    @SerializedName("mail")
    var mail: ProofyMail? = null

    class ProofyMail {
        @SerializedName("mail")
        var mail: String? = null
        @SerializedName("status")
        var status: String? = null
        @SerializedName("syntax")
        var syntax: String? = null
    }
}
