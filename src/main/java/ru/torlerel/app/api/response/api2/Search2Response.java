package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/search: the matches found, under "data"."search".
 */
public class Search2Response extends Base2Response {
    @SerializedName("data")
    public SearchData data;

    public static class SearchData {
        @SerializedName("search")
        public ArrayList<Search> search;
    }

    public static class Search {
        @SerializedName("s")
        public String s; // вид спорта

        @SerializedName("c")
        public String c; // чемпионат

        @SerializedName("m")
        public String m; // матч

        /**
         * "live" opens the match as live.
         */
        @SerializedName("t")
        public String t;

        @SerializedName("ut")
        public long ut; // начало, секунды

        @SerializedName("sport_id")
        public Long sport_id;

        @SerializedName("mid")
        public Long mid; // матч
    }
}
