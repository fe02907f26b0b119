/*
 * Orders IOrder items in ascending order of their int order value, computed by subtracting the
 * right order from the left.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class OrderComparator implements Comparator<OrderComparator.IOrder> {
    @Override
    public int compare(IOrder lhs, IOrder rhs) {
        return lhs.getOrder() - rhs.getOrder();
    }

    public interface IOrder {
        int getOrder();
    }
}
