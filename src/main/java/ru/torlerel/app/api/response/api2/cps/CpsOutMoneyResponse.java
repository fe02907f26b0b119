package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/cps/outmoney: the payout that /api/cps/payoutsms then confirms.
 */
public class CpsOutMoneyResponse extends CpsResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("id")
        public String id;

        @SerializedName("uid")
        public String uid;
    }
}
