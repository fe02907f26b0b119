/*
 * Fetches a match listing over a blocking Retrofit call, flattens it into VideoMatch objects keyed
 * by match_id, and answers lookups from that in-memory map. update() rebuilds the map and then
 * notifies the listener whether or not the fetch succeeded. isAvailable and getUrl read the map
 * under the same lock, so they see either the old set or the new one. getUrl makes no network call
 * and returns the stored embed link with the default provider.
 */
package ru.torlerel.app.api.video

import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import java.io.IOException
import retrofit2.Call
import retrofit2.Response
import ru.torlerel.app.api.data.VideoMatch
import ru.torlerel.app.api.response.video.BaseVideoResponse
import ru.torlerel.app.api.response.video.OldVideoResponse
import ru.torlerel.app.api.services.retrofit.IOldVideoService
import ru.torlerel.app.api.services.retrofit.generators.OldVideoServiceGenerator

class KzVideoApi(val url: String, val listener: IVideoApi.IVideoUpdateListener): IVideoApi {

    private var videoService: IOldVideoService = OldVideoServiceGenerator.createVideoService(url)

    /**
     * Every access synchronizes on this map itself, so a rebuild in update and lookups never
     * interleave.
     */
    private val _videos: MutableMap<Long, VideoMatch> = HashMap()

    override fun setBaseUrl(new_url: String) {
        videoService = OldVideoServiceGenerator.createVideoService(new_url)
    }

    override fun isAvailable(matchId: Long) = synchronized(_videos) { _videos.containsKey(matchId) }

    override suspend fun update() {
        // Any JSON syntax or I/O failure yields null, which keeps the previous map untouched;
        // other exceptions are not caught here and leave update without notifying.
        val result: ArrayList<VideoMatch>? = try {
            val response = getVideo()?.body()
            if (response != null) {
                // "matches" is an object whose values are arrays of matches
                val jsonMon = response.matches.asJsonObject
                val entries = jsonMon.entrySet().iterator()
                val gson = GsonBuilder().create()
                val arr: ArrayList<VideoMatch> = ArrayList()
                // Keys are ignored and the arrays concatenated, e.g. {"a":[m1,m2],"b":[m3]}
                // becomes [m1, m2, m3].
                while (entries.hasNext()) {
                    val entry = entries.next()
                    val element = entry.value.asJsonArray
                    for (i in element) {
                        val video = gson.fromJson(i, VideoMatch::class.java)
                        arr.add(video)
                    }
                }
                arr
            } else null
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
            null
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
        result?.let {
            synchronized(_videos) {
                // The map is replaced as a whole, so matches absent from the new listing
                // disappear; a null match_id drops the entry, and a repeated match_id keeps the
                // last one seen.
                _videos.clear()
                for (video in it) {
                    val matchId = video.match_id
                    matchId?.let {
                        // The link is built from link_match_id rather than match_id and overwrites
                        // any embeded value the response carried.
                        video.embeded = "http://videohost.example/embeded/?match_id=${video.link_match_id}"
                        _videos[matchId] = video
                    }
                }
            }
        }
        listener.onVideoUpdate()
    }

    override suspend fun getUrl(matchId: Long): IVideoApi.VideoUrl? {
        var video: String? = null
        synchronized(_videos) {
            video = _videos[matchId]?.embeded
        }
        // A missing entry or null link gives null; otherwise the provider falls back to
        // VideoUrl.default.
        video?.let {
            return IVideoApi.VideoUrl(it)
        }
        return null
    }


    /**
     * Runs synchronously on the calling thread; update does not switch dispatcher, so the caller's
     * context decides where this blocks.
     */
    @Throws(IOException::class)
    fun getVideo(): Response<OldVideoResponse?> {
        return videoService.getVideo("sportsbook.example").execute()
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
