/*
 * Makes plain Buttons act as a single-choice group: clicking one applies the select style to it,
 * applies the unselect style to all the others and reports the clicked index.
 */
package ru.torlerel.app.utils

import android.view.View
import android.widget.Button

class ButtonRadionGroup(val select: (Button) -> Unit, val unselect: (Button) -> Unit, val onSelected: (Int) -> Unit)
    : View.OnClickListener {


    private val buttons = ArrayList<Button>()

    fun addButton(button: Button) {
        buttons.add(button)
        button.setOnClickListener(this)
    }

    /**
     * Indexes follow the order of addButton calls. An index outside that range unselects every
     * button. The onSelected callback fires only on request, so setting the choice from code stays
     * silent.
     */
    fun select(index: Int, callback: Boolean = false) {
        buttons.forEachIndexed { i, button ->
            if (i == index) {
                select.invoke(button)

            } else {
                unselect.invoke(button)
            }
        }

        if (callback) {
            onSelected.invoke(index)
        }
    }

    /**
     * A click from a view that was never added is treated as an error.
     */
    override fun onClick(button: View) {
        val index = buttons.indexOf(button)
        if (index == -1) {
            throw RuntimeException("Out of index")
        }
        select(index, true)
    }
}
