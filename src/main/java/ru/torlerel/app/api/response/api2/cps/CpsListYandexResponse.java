package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/cps/listyandex: the Yandex.Money wallets saved in the wallet.
 */
public class CpsListYandexResponse extends CpsResponse {
    @SerializedName("data")
    public ArrayList<String> data;
}
