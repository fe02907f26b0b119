/*
 * Gson model whose "data" array is read as a LinkedList of strings, and is null when the key is
 * absent.
 */
package ru.torlerel.app.api.response.api2.act16

import com.google.gson.annotations.SerializedName
import java.util.LinkedList
import ru.torlerel.app.api.response.api2.Base2Response

class Act16AccessResponse: Base2Response()  {
    @SerializedName("data")
    var data: LinkedList<String>? = null
}
