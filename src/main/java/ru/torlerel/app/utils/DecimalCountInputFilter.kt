/*
 * An InputFilter that limits decimal input to a set number of digits on each side of a dot or
 * comma separator.
 */
package ru.torlerel.app.utils

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalCountInputFilter(digitsBeforeZero: Int, digitsAfterZero: Int) : InputFilter {

    private var mPattern: Pattern

    init {
        // The pattern also accepts an empty string or a lone separator, so a field can be cleared
        // or begin with ".". With 3 and 2 as the limits, "12.34" passes and "12.345" fails.
        mPattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}+(([.,][0-9]{0," + digitsAfterZero + "})?)||([.,])?")
    }

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The filter tests the text as it would look after the edit. Returning "" drops the
        // insertion, and returning null keeps it unchanged.
        val result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length)
        val matcher = mPattern.matcher(result)
        if (!matcher.matches())
            return ""
        return null
    }
}
