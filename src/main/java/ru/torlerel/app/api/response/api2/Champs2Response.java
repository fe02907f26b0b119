/*
 * A Gson model of the championships list. Each item exposes its name as the title for
 * AlphabetComparator and its order for OrderComparator, so the same list can be sorted either way.
 */
package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.helpers.AlphabetComparator;
import ru.torlerel.app.helpers.OrderComparator;

/**
 * Reply of /api/champs: the championships of one sport under "data".
 */
public class Champs2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<ChampsItem> champs;

    public static class ChampsItem implements AlphabetComparator.ITitle, OrderComparator.IOrder {
        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        /**
         * A primitive int, so a missing "order" reads as 0 and those items sort together.
         */
        @SerializedName("order")
        public int order;

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public int getOrder() {
            return order;
        }
    }
}
