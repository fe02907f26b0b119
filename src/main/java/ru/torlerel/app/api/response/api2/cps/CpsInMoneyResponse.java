package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/cps/inmoney: the payment page to open.
 */
public class CpsInMoneyResponse extends CpsResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("redirect_url")
        public String redirect_url;
    }
}
