package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import ru.torlerel.app.api.response.api2.Base2Response;

/**
 * Base of the /api/cps/* replies, which carry err_code and err_desc at the top level instead of
 * inside "error" (/api/cps/auth uses "error").
 */
public class CpsResponse extends Base2Response {
    @SerializedName("err_code")
    public Integer err_code;

    @SerializedName("err_desc")
    public String err_desc;
}
