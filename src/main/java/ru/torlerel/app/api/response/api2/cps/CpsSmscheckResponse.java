package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/cps/smscheck: whether the SMS code identified the user, and the wallet id.
 */
public class CpsSmscheckResponse extends CpsResponse {
    @SerializedName("data")
    public Data data;

    public static class Data {
        /**
         * "authorized" on success.
         */
        @SerializedName("auth_result")
        public String auth_result;

        @SerializedName("wal_id")
        public String wal_id; // кошелёк ЦУПИС
    }
}
