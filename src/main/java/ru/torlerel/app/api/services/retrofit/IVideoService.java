/*
 * Retrofit GET calls: one fetches /matches as a VideoResponse, and the other puts the given id,
 * URL-encoded by Retrofit, into /video/{id}.
 */
package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

import ru.torlerel.app.api.response.video.VideoMatchResponse;
import ru.torlerel.app.api.response.video.VideoResponse;

public interface IVideoService {
    @GET("/matches")
    Call<VideoResponse> getAllVideos();

    @GET("/video/{id}")
    Call<VideoMatchResponse> getVideo(@Path("id") String video_id);

}
