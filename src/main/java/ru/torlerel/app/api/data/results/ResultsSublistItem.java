package ru.torlerel.app.api.data.results;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The result of one match: its name, date and score lines, the main score first.
 */
public class ResultsSublistItem {
    @SerializedName("header")
    public String header; // матч

    @SerializedName("date")
    public String date;

    @SerializedName("items")
    public ArrayList<Item> items;

    public static class Item {
        @SerializedName("main")
        public ArrayList<Main> main;
    }

    public static class Main {
        @SerializedName("header")
        public String header; // счёт
    }
}
