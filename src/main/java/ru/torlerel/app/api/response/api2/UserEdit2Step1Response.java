package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/user/useredit step 1: what the confirmation step asks for.
 */
public class UserEdit2Step1Response extends Base2Response {
    @SerializedName("data")
    public Step1Data data;

    public static class Step1Data {
        @SerializedName("code")
        public String code;

        /**
         * The prompt shown above the code field.
         */
        @SerializedName("text")
        public String text;

        /**
         * The hint of the code field.
         */
        @SerializedName("entercode")
        public String entercode;
    }
}
