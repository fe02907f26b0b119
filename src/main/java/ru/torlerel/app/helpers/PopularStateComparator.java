/*
 * Sorts by match state in ascending order, then by max bet in descending order within equal
 * states. States 1 and 2 give -1, which puts state 1 first.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class PopularStateComparator implements Comparator<PopularStateComparator.IMaxBetAndState> {

    @Override
    public int compare(IMaxBetAndState lhs, IMaxBetAndState rhs) {
        return rhs.getMatchState() == lhs.getMatchState() ? Long.compare(rhs.getMaxBet(), lhs.getMaxBet()) : lhs.getMatchState() - rhs.getMatchState();
    }

    public interface IMaxBetAndState extends PopularComparator.IMaxBet {
        int getMatchState();
    }
}
