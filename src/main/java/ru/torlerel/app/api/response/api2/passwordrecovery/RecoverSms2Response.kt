/*
 * Gson model for the SMS recovery reply, nesting message, sms_code and status under data.
 */
package ru.torlerel.app.api.response.api2.passwordrecovery

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class RecoverSms2Response: Base2Response() {
    @SerializedName("data")
    var data: RecoverSmsData? = null

    class RecoverSmsData {
        @SerializedName("message")
        var message: String? = null
            /**
             * Gson sets the backing field directly, so the private setter blocks only Kotlin
             * callers.
             */
            private set

        @SerializedName("sms_code")
        var sms_code: Boolean? = null
            private set

        @SerializedName("status")
        var status: Int? = null
            private set
    }
}
