/*
 * Gson-mapped reply whose optional data object carries a single url string; each level stays null
 * when its key is missing.
 */
package ru.torlerel.app.api.response.video

import com.google.gson.annotations.SerializedName

class VideoMatchResponse : BaseVideoResponse() {

    @SerializedName("data")
    var data: UrlData? = null

    class UrlData{
        @SerializedName("url")
        var url: String? = null
    }
}
