package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/matchresult: the result lines of a settled match under "data", the main score
 * first.
 */
public class MatchResult2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<MatchResultData> data;

    /**
     * The text of the first line, or null when there is none.
     */
    public String getMainResult() {
        return data == null || data.isEmpty() ? null : data.get(0).text;
    }

    public static class MatchResultData {
        @SerializedName("text")
        public String text;
    }
}
