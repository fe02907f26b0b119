package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A match row of the slice: the Match2 fields plus score, state and its first stakes.
 */
public class SliceMatch extends Match2 {
    @SerializedName("cn")
    public String cn; // название чемпионата

    @SerializedName("sc")
    public String sc; // счёт

    @SerializedName("mc")
    public String mc; // комментарий

    /**
     * 1 or 3 means the stakes are locked.
     */
    @SerializedName("ms")
    public Integer ms;

    @SerializedName("specVal")
    public int specVal;

    @SerializedName("it")
    public ArrayList<Stake2> it;
}
