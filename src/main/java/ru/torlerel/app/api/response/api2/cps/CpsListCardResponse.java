package ru.torlerel.app.api.response.api2.cps;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of /api/cps/listcard: the bank cards saved in the wallet.
 */
public class CpsListCardResponse extends CpsResponse {
    @SerializedName("data")
    public ArrayList<Card> data;

    public static class Card {
        @SerializedName("card_masked")
        public String card_masked; // например "4276 **** 1234"

        @SerializedName("ref_id")
        public String ref_id;
    }
}
