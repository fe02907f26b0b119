/*
 * Tracks which matches have video through a map from match-id strings to provider numbers, and
 * fetches each stream URL on demand. update() replaces that map only when the response code is 0
 * and data is present, then notifies the listener unless an uncaught exception escapes.
 * isAvailable consults only the map, while getUrl always makes a network call and takes the
 * provider from the map. A match missing from the map can therefore still get a URL, carrying the
 * default provider.
 */
package ru.torlerel.app.api.video

import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.Call
import retrofit2.Response
import ru.torlerel.app.api.response.video.BaseVideoResponse
import ru.torlerel.app.api.response.video.VideoMatchResponse
import ru.torlerel.app.api.response.video.VideoResponse
import ru.torlerel.app.api.services.retrofit.IVideoService
import ru.torlerel.app.api.services.retrofit.generators.VideoServiceGenerator

class RuVideoApi(val url: String, val listener: IVideoApi.IVideoUpdateListener): IVideoApi {

    private var videoService: IVideoService = VideoServiceGenerator.createVideoService(url)

    /**
     * Keys are decimal strings, so Long ids go through toString before lookup, e.g. 42L looks up
     * "42".
     */
    private val _videos: MutableMap<String, Int> = HashMap()

    override fun setBaseUrl(new_url: String) {
        videoService = VideoServiceGenerator.createVideoService(new_url)
    }

    override fun isAvailable(matchId: Long) = synchronized(_videos) { _videos.containsKey(matchId.toString()) }

    override suspend fun update() {
        try {
            val result = getVideos()
            // A non-zero code or null data leaves the previous map in place instead of emptying
            // it.
            if (result?.code == 0 && result.data != null) {
                synchronized(_videos) {
                    _videos.clear()
                    result.data?.let {
                        it.forEach { (key, value) ->
                            _videos.put(key, value)
                        }
                    }
                }
            }
        } catch (ex: JsonSyntaxException) {
            ex.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        listener.onVideoUpdate()
    }

    override suspend fun getUrl(matchId: Long): IVideoApi.VideoUrl? {
        val result = getVideo(matchId)
        // Requires code 0 and a non-null url; a failed call that returned null also gives null.
        return if (result?.code == 0 && result.data?.url != null) {
            IVideoApi.VideoUrl(result.data?.url!!, synchronized(_videos) { _videos.get(matchId.toString()) } ?: IVideoApi.VideoUrl.default)
        } else null
    }



    /**
     * I/O failures are printed and become null; a JsonSyntaxException is not caught here and
     * reaches the handler in update.
     */
    private fun getVideos(): VideoResponse? {
        return try {
            videoService.getAllVideos().execute()?.body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun getVideo(matchId: Long): VideoMatchResponse? {
        return try {
            videoService.getVideo(matchId.toString())?.execute()?.body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    private fun <T : BaseVideoResponse> makeSafeVideoCall(block: () -> Call<T?>): T? {
        return try {
            block?.let { it -> it() }?.execute()?.body()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }
}
