/*
 * Shows a toast when context is non-null and text or res is given, preferring text; length
 * defaults to 0, Toast.LENGTH_SHORT.
 */
package ru.torlerel.app.ui.utils

import android.content.Context
import android.support.annotation.StringRes
import android.widget.Toast

fun showToast(context: Context?, text: String? = null, @StringRes res: Int? = null, length:Int = 0)
{
    if (text!=null || res!=null) context?.let {
        if (text != null) Toast.makeText(it, text, length).show()
        else {
            if (res!=null) Toast.makeText(it, res, length).show()
        }
    }
}
