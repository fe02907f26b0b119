package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.torlerel.app.api.response.api2.common.Stake2;

/**
 * Reply of /api/stakes: one match with its stakes grouped into markets under "data".
 */
public class Stakes2Response extends Base2Response {
    @SerializedName("data")
    public StakesData data;

    public static class StakesData {
        @SerializedName("sid")
        public Long sid; // вид спорта

        @SerializedName("sn")
        public String sn; // название вида спорта

        @SerializedName("cn")
        public String cn; // название чемпионата

        @SerializedName("n")
        public String n; // название матча

        @SerializedName("sc")
        public String sc; // счёт

        @SerializedName("ball")
        public String ball; // подача

        @SerializedName("mc")
        public String mc; // комментарий

        @SerializedName("c1")
        public String c1; // первая команда

        @SerializedName("c2")
        public String c2; // вторая команда

        @SerializedName("max")
        public Integer max; // максимальная ставка

        @SerializedName("t")
        public long t; // начало, секунды

        /**
         * 2 shows the stakes, 5 closes the match, any other value holds it.
         */
        @SerializedName("ms")
        public Integer ms;

        @SerializedName("freebet")
        public boolean freebet;

        @SerializedName("freebet_sum")
        public BigDecimal freebet_sum;

        @SerializedName("bonus5_min_koef")
        public BigDecimal bonus5_min_koef;

        @SerializedName("it")
        public List<StakeList> it;
    }

    public static class StakeList {
        @SerializedName("id")
        public Long id;

        @SerializedName("n")
        public String n; // название рынка

        @SerializedName("i")
        public ArrayList<Stake2> i;
    }
}
