/*
 * Orders IDate items by their long date value, smallest first, using Long.compare so a large gap
 * between values cannot overflow.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class DateComparator implements Comparator<DateComparator.IDate> {

    @Override
    public int compare(IDate lhs, IDate rhs) {
        return Long.compare(lhs.getDate(), rhs.getDate());
    }

    public interface IDate {
        long getDate();
    }

}
