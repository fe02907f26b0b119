package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.api.response.api2.common.SliceMatch;

/**
 * Reply of /api/slice: the championships with their matches under "data".
 */
public class Slice2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<Champ> champs;

    public static class Champ {
        @SerializedName("id")
        public Long id;

        @SerializedName("sid")
        public Long sid; // вид спорта

        @SerializedName("sn")
        public String sn; // название вида спорта

        @SerializedName("cn")
        public String cn; // название чемпионата

        @SerializedName("so")
        public Integer so; // порядок вида спорта

        @SerializedName("it")
        public ArrayList<SliceMatch> it;
    }
}
