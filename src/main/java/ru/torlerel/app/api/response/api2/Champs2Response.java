package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/champs: the championships of one sport under "data".
 */
public class Champs2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<ChampsItem> champs;

    public static class ChampsItem {
        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;
    }
}
