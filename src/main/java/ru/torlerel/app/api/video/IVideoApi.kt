/*
 * Declares the contract for a video source: switching base URL, refreshing data with update,
 * checking and fetching a match's video URL, plus a lambda-backed listener notified after updates.
 */
package ru.torlerel.app.api.video

interface IVideoApi {
    interface IVideoUpdateListener {
        fun onVideoUpdate()
    }

    data class VideoUrl (val url: String, val provider: Int = default) {
        companion object {
            val default = 4
        }
    }

    class VideoUpdateListener(val block: () -> Unit): IVideoUpdateListener {
        override fun onVideoUpdate() {
            block.invoke()
        }
    }

    fun setBaseUrl(url: String)

    fun isAvailable(matchId: Long): Boolean

    suspend fun getUrl(matchId: Long): VideoUrl?

    suspend fun update()
}
