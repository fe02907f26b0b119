package ru.torlerel.app.api.data

import com.google.gson.annotations.SerializedName

/**
 * A match with video on the older video host; embeded is filled by KzVideoApi.
 */
class VideoMatch {
    @SerializedName("match_id")
    var match_id: Long? = null

    @SerializedName("link_match_id")
    var link_match_id: Long? = null

    @SerializedName("embeded")
    var embeded: String? = null
}
