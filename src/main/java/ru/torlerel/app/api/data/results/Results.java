package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One group of match results with its heading.
 */
public class Results {
    @SerializedName("header")
    public String header;

    @SerializedName("resultsSublist")
    public ArrayList<ResultsSublistItem> resultsSublist;
}
