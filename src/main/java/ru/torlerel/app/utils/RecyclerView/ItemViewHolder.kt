/*
 * Plain holder around an inflated row view, open so subclasses can add view references.
 */
package ru.torlerel.app.utils.RecyclerView

import android.support.v7.widget.RecyclerView
import android.view.View

open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
