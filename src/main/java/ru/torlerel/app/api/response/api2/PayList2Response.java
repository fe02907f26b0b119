package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Reply of /api/pay/in/list and /api/pay/out/list: the payment systems keyed by their id.
 */
public class PayList2Response extends Base2Response {
    @SerializedName("data")
    public HashMap<String, PayItem> data;

    public static class PayItem {
        /**
         * Filled by the client: the map key, or url when that is set.
         */
        public transient String key;

        @SerializedName("url")
        public String url;

        @SerializedName("img")
        public String img; // путь к значку

        @SerializedName("name")
        public String name;

        @SerializedName("min")
        public String min;

        @SerializedName("max")
        public String max;

        @SerializedName("tax")
        public String tax; // комиссия

        @SerializedName("time")
        public String time; // срок зачисления
    }
}
