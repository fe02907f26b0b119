/*
 * Orders IMaxBet items by max bet in descending order, because rhs is compared against lhs, so the
 * largest bets come first.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class PopularComparator implements Comparator<PopularComparator.IMaxBet> {

    @Override
    public int compare(IMaxBet lhs, IMaxBet rhs) {
        return Long.compare(rhs.getMaxBet(), lhs.getMaxBet());
    }

    public interface IMaxBet {
        long getMaxBet();
    }
}
