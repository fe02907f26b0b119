package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/user/useredit step 0: the personal data the user may edit.
 */
public class UserEdit2Step0Response extends Base2Response {
    @SerializedName("data")
    public Step0Data data;

    public static class Step0Data {
        @SerializedName("f_name")
        public String f_name; // имя

        @SerializedName("l_name")
        public String l_name; // отчество

        @SerializedName("family")
        public String family; // фамилия

        @SerializedName("tel_num")
        public String tel_num;

        @SerializedName("email")
        public String email;

        @SerializedName("question")
        public String question; // контрольный вопрос

        @SerializedName("answer")
        public String answer;
    }
}
