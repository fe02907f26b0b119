/*
 * Gson model for the toto show reply: the top-level data holds totals and settings, its own data
 * list holds the matches, and each match holds its odds. Fields use boxed types, so a key missing
 * from the JSON leaves null rather than zero. TotoListItem adds selectedOdds, which starts as an
 * empty list. TotoOdd defines equality by minid alone, so list lookups among odds work on that
 * key.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TotoShow2Response extends Base2Response {
    /**
     * The reply nests twice under "data": first this field, then TotoData.data, so the match list
     * is reached as response.data.data.
     */
    @SerializedName("data")
    public TotoData data;

    public static class TotoData {
        @SerializedName("toto_fund")
        public Float toto_fund;

        @SerializedName("toto_jack")
        public Integer toto_jack; // Тотошоу. Джек-пот.

        @SerializedName("toto_jack_text")
        public String toto_jack_text; // Тотошоу. Джек-пот. Текст

        @SerializedName("toto_num")
        public Integer toto_num;

        @SerializedName("toto_all")
        public Integer toto_all;

        @SerializedName("toto_pool")
        public Float toto_pool;

        @SerializedName("min_bet")
        public Integer minbet; // Минимальная ставка

        @SerializedName("data")
        public ArrayList<TotoListItem> data;

        @SerializedName("kurs")
        public Float kurs;

        @SerializedName("isCash")
        public Boolean isCash;
    }

    public static class TotoListItem {
        @SerializedName("id")
        public Long id;

        @SerializedName("champName")
        public String champName; // Название чемпионата

        @SerializedName("active")
        public Integer active;

        @SerializedName("timestamp")
        public Long timestamp;

        @SerializedName("matchid")
        public Long matchid;

        @SerializedName("matchName") // "Германия - Мексика"
        public String matchName;

        @SerializedName("sportName") // "Футбол"
        public String sportName;

        @SerializedName("start_dt") // Дата начала "25-07"
        public String start_dt;

        @SerializedName("start_tm") // Время начала "18:30"
        public String start_tm;

        /**
         * Odds offered for this match, each a TotoOdd that compares equal to another only by
         * minid.
         */
        @SerializedName("odds")
        public ArrayList<TotoOdd> odds;

        /**
         * No JSON key is declared for this field. The initializer gives a non-null empty list, and
         * Gson builds these items through the default constructor, so code can add to the list as
         * soon as parsing ends.
         */
        public ArrayList<TotoOdd> selectedOdds = new ArrayList<>();
    }

    public static class TotoOdd {
        @SerializedName("percent")
        public Float percent;
        @SerializedName("eventid")
        public Long eventid;
        @SerializedName("evname")
        public String evname;
        @SerializedName("inputname")
        public String inputname;
        @SerializedName("tid")
        public Integer tid;
        @SerializedName("minid")
        public String minid;
        @SerializedName("total_bet")
        public Float total_bet;
        @SerializedName("odd")
        public Float odd;
        @SerializedName("active")
        public Integer active;
        @SerializedName("tm")
        public String tm;
        @SerializedName("timestamp")
        public Long timestamp;
        @SerializedName("dt")
        public String dt; // 01-08


        /**
         * Two odds are equal when their minid strings match, whatever their other fields hold. So
         * contains, indexOf and remove on an ArrayList of odds, such as selectedOdds, find an
         * entry by minid alone.
         */
        @Override
        public boolean equals(Object obj) {
            return obj.getClass().equals(TotoOdd.class) ? ((TotoOdd) obj).minid.equals(this.minid) : false;
        }
    }
}
