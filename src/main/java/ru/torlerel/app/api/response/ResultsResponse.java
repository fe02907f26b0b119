package ru.torlerel.app.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.api.data.results.Results;

/**
 * Reply of the old API's results list: the results grouped by sport under "root".
 */
public class ResultsResponse extends BaseResponse {
    @SerializedName("root")
    public Root root;

    public static class Root {
        @SerializedName("resultsList")
        public ArrayList<Results> resultsList;
    }
}
