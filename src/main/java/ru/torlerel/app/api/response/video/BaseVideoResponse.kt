package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

/**
 * Base of the video host replies; code 0 means success.
 */
open class BaseVideoResponse {
    @SerializedName("code")
    var code: Int? = null
}
