package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of /api/user/info: the same account details that /api/autorize returns, under "data".
 */
public class UserInfo2Response extends Base2Response {
    @SerializedName("data")
    public Auth2Response.AuthDetail data;
}
