/*
 * Gson target for email-related replies, reading the "data" object into EmailAction.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class EmailActionsResponse: Base2Response() {
    @SerializedName("data")
    var data: EmailAction? = null

    open class EmailChangeAction {
        @SerializedName("codes_sent")
        var codesSent: Int? = null

        @SerializedName("email_changed")
        var emailChanged: Int? = null
    }

    /**
     * Inherits codes_sent and email_changed, so one "data" object can fill both sets of keys; the
     * status flags are integers, not booleans.
     */
    class EmailAction : EmailChangeAction() {
        @SerializedName("email")
        var email: String? = null

        @SerializedName("code_sent")
        var codeSent: Int? = null

        @SerializedName("email_set")
        var emailSet: Int? = null

        @SerializedName("approve")
        var emailApproved: Int? = null
    }
}
