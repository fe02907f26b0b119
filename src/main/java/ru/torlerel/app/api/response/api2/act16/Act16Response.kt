/*
 * Gson maps a reply whose data object holds a message and a nullable Boolean result, and any
 * absent key stays null.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import ru.torlerel.app.api.response.api2.Base2Response

class Act16Response : Base2Response() {

    @SerializedName("data")
    var data: Act16Data? = null


    class Act16Data {
        @SerializedName("message")
        var message: String? = null
        @SerializedName("result")
        var result: Boolean? = null

    }
}
