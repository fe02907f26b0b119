package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

/**
 * A match of the line with its sport; FavoriteItem.fromSliceMatch stores it. The start time is
 * in Unix seconds.
 */
public class SliceMatch {
    @SerializedName("id")
    public long id;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("name")
    public String name;

    @SerializedName("sport_id")
    public long sport_id;

    @SerializedName("sport_name")
    public String sport_name;
}
