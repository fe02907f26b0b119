/*
 * Two-way binding between an EditText and LiveData.
 */
package ru.torlerel.app.utils

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText

/**
 * Text the user types goes to textSetter, and LiveData values are written back into the field.
 * Each direction skips the update when the two texts already match, which keeps the two sides from
 * calling each other in a loop. An optional error LiveData sets or clears the field's error.
 */
inline fun EditTextBinding(
    lifecycleOwner: LifecycleOwner,
    editText: EditText,
    textliveData: LiveData<String>,
    noinline textSetter: (Editable) -> Unit,
    errorLiveData: LiveData<EditTextErorr>? = null) {

    editText.addTextChangedListener(object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) { }

        override fun afterTextChanged(s: Editable) {
            Log.d("TEST after", s.toString())
            if (s.toString() != textliveData.value) {
                textSetter.invoke(s)
            }
        }
    })


    textliveData.observe(lifecycleOwner, Observer {
        if (editText.text.toString() != it) {
            editText.setText(it)
        }
    })

    errorLiveData?.observe(lifecycleOwner, Observer {
        if (it == null) {
            editText.error = null
        } else if (it.resource != null) {
            editText.error = editText.context.getString(it.resource!!)
        } else if (it.text != null) {
            editText.error = it.text
        } else {
            editText.error = null
        }
    })
}

/**
 * The setter used with EditTextBinding posts only changed text. Because postValue is applied
 * later, the equality check sees only values that have already been delivered.
 */
inline fun bind(textliveData: MutableLiveData<String>, value: Editable) {
    val newValue = value.toString()
    if ( textliveData.value != newValue) {
        textliveData.postValue(newValue)
    }
}
