package ru.torlerel.app.api.response.api2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import ru.torlerel.app.helpers.OrderComparator;

/**
 * Reply of /api/sports: the list of sports with their match counts under "data".
 */
public class Sports2Response extends Base2Response {
    @SerializedName("data")
    public ArrayList<SportItem> data;

    public static class SportItem implements OrderComparator.IOrder {
        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        @SerializedName("order")
        public Integer order; // место в списке

        @SerializedName("count")
        public Integer count; // число матчей

        @Override
        public int getOrder() {
            return order;
        }
    }
}
