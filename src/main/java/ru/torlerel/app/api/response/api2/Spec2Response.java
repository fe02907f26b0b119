package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/spec: the special offers (fixed sets of matches bet together) under "data".
 */
public class Spec2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<SpecItems> data;

    public static class SpecItems {
        @SerializedName("id")
        public long id;

        @SerializedName("s")
        public String s; // коэф предложения

        @SerializedName("c")
        public String c; // число матчей

        @SerializedName("m")
        public double m; // максимальная ставка

        @SerializedName("it")
        public ArrayList<SpecMatchesItems> it;
    }

    public static class SpecMatchesItems {
        @SerializedName("n")
        public String n; // номер

        @SerializedName("cn")
        public String cn; // матч

        @SerializedName("e")
        public String e; // исход

        @SerializedName("k")
        public double k; // коэф
    }
}
