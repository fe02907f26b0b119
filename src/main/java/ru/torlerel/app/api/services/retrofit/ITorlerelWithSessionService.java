package ru.torlerel.app.api.services.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import ru.torlerel.app.api.response.MatchResultResponse;

//Запросы которые можно посылать с refresh session
public interface ITorlerelWithSessionService {

    // Интерфейс для получения информации по матчам.
    @GET("/api_work_index.php?action=matchresult")
    Call<MatchResultResponse> matchResult(@Query("matchid") Long matchid);
}
