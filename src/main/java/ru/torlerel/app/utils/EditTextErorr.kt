/*
 * Carries an input error as a string resource id, literal text, or neither.
 */
package ru.torlerel.app.utils

import android.support.annotation.StringRes

data class EditTextErorr(@StringRes val resource : Int? = null, val text : String? = null)
