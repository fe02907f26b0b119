package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/toto/check: the hash that the save call sends back, and the minimum bet.
 */
public class TotoCheck2Response extends Base2Response {
    @SerializedName("data")
    public TotoCheckData data;

    public static class TotoCheckData {
        @SerializedName("hash")
        public String hash;

        @SerializedName("minbet")
        public Integer minbet; // Минимальная ставка
    }
}
