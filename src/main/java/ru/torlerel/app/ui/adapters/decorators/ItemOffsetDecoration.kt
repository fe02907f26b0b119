/*
 * Gives each item the same fixed pixel insets on each side, supplied either directly in pixels or
 * resolved from dimension resources. All secondary constructors end up calling the primary one, so
 * the four side offsets are fixed once the decoration is created. For example,
 * ItemOffsetDecoration(8) puts 8 px on all sides, so two adjacent items are 16 px apart.
 */
package ru.torlerel.app.ui.adapters.decorators

import android.content.Context
import android.graphics.Rect
import android.support.annotation.DimenRes
import android.support.v7.widget.RecyclerView
import android.view.View

class ItemOffsetDecoration(private var mItemLeftOffset: Int = 0, private var mItemTopOffset: Int = 0,
                           private var mItemRightOffset: Int = 0, private var mItemBottomOffset: Int = 0) : RecyclerView.ItemDecoration() {

    private var mItemOffset: Int = 0

    constructor(itemOffset: Int) : this(itemOffset, itemOffset, itemOffset, itemOffset) {
        mItemOffset = itemOffset
    }

    /**
     * getDimensionPixelOffset truncates to whole pixels, so a 4.5 px dimension becomes 4.
     */
    constructor(context: Context, @DimenRes itemOffset: Int) : this(context.resources.getDimensionPixelOffset(itemOffset))

    constructor(context: Context, @DimenRes leftOffset: Int, @DimenRes topOffset: Int,
                @DimenRes rightOffset: Int, @DimenRes bottomOffset: Int) : this(context.resources.getDimensionPixelOffset(leftOffset),
            context.resources.getDimensionPixelOffset(topOffset), context.resources.getDimensionPixelOffset(rightOffset),
            context.resources.getDimensionPixelOffset(bottomOffset))

    override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
        super.getItemOffsets(outRect, view, parent, state)
        // This overwrites whatever super wrote into outRect; a null outRect makes the !! throw a
        // NullPointerException.
        outRect!!.set(mItemLeftOffset, mItemTopOffset, mItemRightOffset, mItemBottomOffset)
    }
}
