/*
 * Gson-mapped reply whose data object is read as a map from string keys to integers, or null when
 * absent.
 */
package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

class VideoResponse : BaseVideoResponse() {

    @SerializedName("data")
    internal var data: HashMap<String, Int>? = null
}
