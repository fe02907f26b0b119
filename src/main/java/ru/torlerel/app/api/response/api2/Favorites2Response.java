package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/favorites and of its add and delete calls: the whole list of favourite matches
 * under "data".
 */
public class Favorites2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<FavoriteItem> data;

    public static class FavoriteItem {
        @SerializedName("id")
        public long id; // матч

        /**
         * Sent as text; the converter copies it into sid.
         */
        @SerializedName("sport_id")
        public String sport_id;

        public long sid;

        @SerializedName("t")
        public String t; // название матча

        @SerializedName("s")
        public String s; // вид спорта

        @SerializedName("d")
        public long d; // начало, секунды

        /**
         * 1 means live.
         */
        @SerializedName("tp")
        public int tp;
    }
}
