/*
 * Reads the top-level "data" value directly as a nullable integer balance.
 */
package ru.torlerel.app.api.response.api2

import com.google.gson.annotations.SerializedName

class Balance2Response : Base2Response() {

    @SerializedName("data")
    var balance: Int? = null

}
