/*
 * Orders any ITitle items by their title text with case ignored, so "apple" and "Apple" compare as
 * equal.
 */
package ru.torlerel.app.helpers;

import java.util.Comparator;

public class AlphabetComparator implements Comparator<AlphabetComparator.ITitle> {

    @Override
    public int compare(ITitle lhs, ITitle rhs) {
        return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
    }

    public interface ITitle {
        String getTitle();
    }
}
