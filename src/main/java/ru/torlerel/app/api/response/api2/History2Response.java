package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Reply of /api/user/history: one page of the user's bets under "data".
 */
public class History2Response extends Base2Response {
    @SerializedName("data")
    public HistoryData data;

    public static class HistoryData {
        /**
         * 0 on a page past the last one.
         */
        @SerializedName("count")
        public Integer count;

        @SerializedName("bet_list")
        public ArrayList<HistoryBetItem> bet_list;
    }

    public static class HistoryBetItem {
        @SerializedName("bet_id")
        public Integer bet_id;

        /**
         * The converter fills it from bet_id when the server leaves it out.
         */
        @SerializedName("true_bet_id")
        public Integer true_bet_id;

        @SerializedName("cid")
        public Long cid; // ставка для акции act16

        /**
         * 1 single, 2 express, anything else a system.
         */
        @SerializedName("btype")
        public Integer btype;

        @SerializedName("type_name")
        public String type_name;

        @SerializedName("sys_size")
        public Integer sys_size;

        @SerializedName("sys_count")
        public Integer sys_count;

        /**
         * 0 not settled, 1 won, 2 lost, 3 returned, 4 and 5 partly, 6 cashed out.
         */
        @SerializedName("result")
        public Integer result;

        @SerializedName("total_bet")
        public BigDecimal total_bet; // сумма ставки

        @SerializedName("final_odd")
        public String final_odd; // итоговый коэф

        @SerializedName("pay_sum")
        public BigDecimal pay_sum; // выплата

        @SerializedName("calc_cashout_sum")
        public BigDecimal calc_cashout_sum;

        @SerializedName("cashout_allowed")
        public Boolean cashout_allowed;

        @SerializedName("cashout_result")
        public String cashout_result;

        @SerializedName("cashout_amount")
        public String cashout_amount;

        @SerializedName("act16")
        public Act16Info act16;

        @SerializedName("events")
        public ArrayList<HistoryEvent> events;

        /**
         * Display state of the row, not sent by the server.
         */
        public transient boolean expanded;

        /**
         * One bet is one row, so a page delivered again adds no duplicates.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof HistoryBetItem)) return false;
            HistoryBetItem other = (HistoryBetItem) obj;
            return true_bet_id == null ? this == other : true_bet_id.equals(other.true_bet_id);
        }

        @Override
        public int hashCode() {
            return true_bet_id == null ? super.hashCode() : true_bet_id.hashCode();
        }
    }

    /**
     * 1 where the bet may join (canjoin) or be added to (canadd) the act16 promotion.
     */
    public static class Act16Info {
        @SerializedName("canjoin")
        public Integer canjoin;

        @SerializedName("canadd")
        public Integer canadd;
    }

    public static class HistoryEvent {
        @SerializedName("eventid")
        public Integer eventid;

        @SerializedName("matchid")
        public Long matchid;

        @SerializedName("sport_id")
        public Long sport_id;

        @SerializedName("champname")
        public String champname;

        @SerializedName("matchname")
        public String matchname;

        @SerializedName("eventname")
        public String eventname; // исход

        @SerializedName("value")
        public String value; // коэф

        @SerializedName("result")
        public Integer result;

        /**
         * 1 when the match had started when the bet was made.
         */
        @SerializedName("begun")
        public Integer begun;

        @SerializedName("mdttm")
        public long mdttm; // начало матча, секунды
    }
}
