package ru.torlerel.app.api.response.api2.common;

import com.google.gson.annotations.SerializedName;

/**
 * The match fields that every api2 slice item carries; FavoriteItem.fromSlice2 stores them.
 */
public class Match2 {
    @SerializedName("id")
    public long id;

    @SerializedName("t")
    public long t; // начало, секунды

    @SerializedName("n")
    public String n; // название матча

    @SerializedName("sid")
    public Long sid; // вид спорта

    @SerializedName("sn")
    public String sn; // название вида спорта
}
