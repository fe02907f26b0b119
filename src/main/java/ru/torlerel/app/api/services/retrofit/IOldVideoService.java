package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.torlerel.app.api.response.video.OldVideoResponse;

/**
 * The older video host used by KzVideoApi: the matches with video for one site.
 */
public interface IOldVideoService {
    @GET("/")
    Call<OldVideoResponse> getVideo(@Query("site") String site);
}
