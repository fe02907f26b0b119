package ru.torlerel.app.api.response.video

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

class OldVideoResponse : BaseVideoResponse() {

    /**
     * An object whose values are arrays of VideoMatch; reading it before Gson sets it throws.
     */
    @SerializedName("matches")
    lateinit var matches: JsonElement
}
