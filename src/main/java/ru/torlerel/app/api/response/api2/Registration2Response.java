package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/smsregistration: the new login, or a message that explains a refusal.
 */
public class Registration2Response extends Base2Response {
    @SerializedName("data")
    public RegData data;

    public static class RegData {
        /**
         * The new login; it may end in "_cps".
         */
        @SerializedName("l")
        public String l;

        @SerializedName("messages")
        public String messages;
    }
}
