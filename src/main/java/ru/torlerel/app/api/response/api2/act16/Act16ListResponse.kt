/*
 * Gson model for a ranked list: "data" becomes a LinkedList of TopItem rows with login, user ID,
 * row and numeric max, win, kf and type fields.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

class Act16ListResponse: Base2Response()  {
    @SerializedName("data")
    var data: LinkedList<TopItem>? = null

    class TopItem {
        @SerializedName(value = "login")
        var login: String? = null
        @SerializedName(value = "max")
        var max: Double? = null
        @SerializedName(value = "win")
        var win: Int? = null
        @SerializedName(value = "id")
        var id: Long? = null
        @SerializedName(value = "type")
        var type: Int? = null
        @SerializedName(value = "kf")
        var kf: Double? = null
        /**
         * The Kotlin name uid differs from the JSON key "User_ID", so renaming the key string
         * breaks the mapping.
         */
        @SerializedName("User_ID")
        var uid: String? = null
        @SerializedName(value = "row")
        var row: Int? = null

        /**
         * Equality looks only at id, so rows with the same id match even when other fields differ,
         * two rows with null ids are equal, and a non-TopItem is never equal.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is TopItem) {
                id == other.id
            } else {
                super.equals(other)
            }
        }
    }
}
