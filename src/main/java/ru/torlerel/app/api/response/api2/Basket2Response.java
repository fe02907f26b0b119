package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reply of /api/basket and of the calls that change the basket: the whole basket under "data".
 */
public class Basket2Response extends Base2Response {
    @SerializedName("data")
    public BasketData basket;

    public static class BasketData {
        /**
         * 1, or absent, means the light version of the express dialog.
         */
        @SerializedName("light")
        public Integer light;

        @SerializedName("express_rate")
        public BigDecimal express_rate; // коэф экспресса

        @SerializedName("max_bet_for_express")
        public BigDecimal max_bet_for_express;

        @SerializedName("system_size")
        public ArrayList<BasketSystemItem> system_size;

        /**
         * The stakes keyed by their market id.
         */
        @SerializedName("stakes_list")
        public HashMap<String, BasketItem> stakes_list;
    }

    /**
     * Serializable, since ConfirmDialogFragment hands the stakes on through a Bundle.
     */
    public static class BasketItem implements Serializable {
        @SerializedName("spid")
        public Long spid; // вид спорта

        @SerializedName("live")
        public Integer live;

        @SerializedName("matchname")
        public String matchname;

        @SerializedName("champname")
        public String champname;

        @SerializedName("event_name")
        public String event_name; // исход

        @SerializedName("market_data")
        public String market_data;

        @SerializedName("bb")
        public String bb;

        @SerializedName("deleted")
        public boolean deleted;

        @SerializedName("value")
        public BigDecimal value; // текущий коэф

        @SerializedName("add_value")
        public BigDecimal add_value; // коэф при добавлении

        @SerializedName("old_value")
        public BigDecimal old_value; // предыдущий коэф

        @SerializedName("new_max_bet")
        public BigDecimal new_max_bet;

        /**
         * The stakes this one depends on; any entry blocks the bet.
         */
        @SerializedName("dep")
        public ArrayList<String> dep;

        /**
         * 1 means the stake may only be bet as a single.
         */
        @SerializedName("specValOrdinar")
        public int specValOrdinar;

        @SerializedName("sum")
        public Integer sum;

        public boolean isLive() {
            return live != null && live == 1;
        }
    }

    /**
     * One system size offered for the basket; its id is sent back as system_type.
     */
    public static class BasketSystemItem implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name; // например "2/3"
    }
}
