package ru.torlerel.app.api.data.line;

import com.google.gson.annotations.SerializedName;

/**
 * A match with its live flag; FavoriteItem.fromMatch stores it, and the items of
 * Matches2Response are of this kind.
 */
public class Match extends SliceMatch {
    @SerializedName("live")
    public int live;

    /**
     * Start time in Unix seconds.
     */
    public long getDate() {
        return timestamp;
    }
}
