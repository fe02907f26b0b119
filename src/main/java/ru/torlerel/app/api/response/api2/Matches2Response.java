package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

import ru.torlerel.app.api.data.line.Match;
import ru.torlerel.app.api.response.api2.common.Stake2;

/**
 * Reply of /api/matches: one championship with its matches under "data".
 */
public class Matches2Response extends Base2Response {
    @SerializedName("data")
    public MatchesData data;

    public static class MatchesData {
        @SerializedName("id")
        public Long id;

        @SerializedName("sid")
        public Long sid; // вид спорта

        @SerializedName("sn")
        public String sn; // название вида спорта

        @SerializedName("n")
        public String n; // название чемпионата

        @SerializedName("so")
        public Integer so; // порядок вида спорта

        @SerializedName("it")
        public ArrayList<MatchItem> it;
    }

    public static class MatchItem extends Match {
        public String champ_name;

        @SerializedName("specVal")
        public int specVal;

        @SerializedName("freebet")
        public boolean freebet;

        @SerializedName("bonus5_min_koef")
        public BigDecimal bonus5_min_koef;

        @SerializedName("it")
        public ArrayList<Stake2> it;

        /**
         * The items carry no sport of their own; the converter hands them the championship's.
         */
        public void setSport(Long sid, String sn, String cn) {
            if (sid != null) sport_id = sid;
            sport_name = sn;
            champ_name = cn;
        }
    }
}
