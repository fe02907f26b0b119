/*
 * Draws an inflated layout over the whole RecyclerView whenever the list has no child views,
 * painting it in onDraw rather than adding it to the hierarchy. The layout is inflated on the
 * first empty draw, reused afterwards, and measured and laid out to the parent's size on every
 * draw. enableEmptyView switches the drawing on or off.
 */
package ru.torlerel.app.ui.adapters.decorators

import android.graphics.Canvas
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

class EmptyViewDecoration(@LayoutRes private val layoutRes: Int) : RecyclerView.ItemDecoration() {

    /**
     * Created lazily on the first empty draw and kept for the decoration's lifetime.
     */
    private var view: View? = null
    private var emptyViewEnabled: Boolean = true

    fun enableEmptyView(isEnabled: Boolean) {
        emptyViewEnabled = isEnabled
    }

    override fun onDraw(c: Canvas?, parent: RecyclerView?, state: RecyclerView.State?) {
        // childCount counts attached child views, so this is zero only when nothing is laid out.
        if (emptyViewEnabled && parent != null && parent.childCount == 0) {

            if (this.view == null) {
                view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false);
            }

            // EXACTLY forces the parent's full width and height, whatever the layout's own params
            // ask for.
            view?.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY));
            view?.layout(parent.left, parent.top, parent.right, parent.bottom);
            view?.draw(c);
        }
    }
}
