/*
 * Gson model for a password-recovery reply, nesting the phone, text and recovery mode under data.
 */
package ru.torlerel.app.api.response.api2.passwordrecovery

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class Recover2Response: Base2Response() {
    var data: RecoverData? = null

    class RecoverData {
        @SerializedName("phone")
        var phone: String? = null

        @SerializedName("text")
        var text: String? = null

        /**
         * Defaults to 1 when the key is absent from the JSON.
         */
        @SerializedName("recover_by_tel_number")
        var recover_by_tel_number: Int? = 1
    }
}
