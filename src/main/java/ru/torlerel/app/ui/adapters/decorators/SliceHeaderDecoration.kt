/*
 * Adds group headers to a RecyclerView. getItemOffsets leaves an empty gap above each group's
 * first row, as tall as that group's header, and onDrawOver later paints the headers into those
 * gaps on top of the rows. getHeader builds one header holder per header id through the adapter
 * and keeps it in headers. On every call it rebinds the holder and measures it again.
 * isFirstInGroup marks a group start by comparing a position's header id with the id of the row
 * before it.
 */
package ru.torlerel.app.ui.adapters.decorators

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * Draws a group header above the first row of each group (rows with the same getHeaderId). The
 * header of the group at the top stays pinned and is pushed up by the next group's header.
 */
class SliceHeaderDecoration(private val adapter: HeaderDecoratorAdapter<RecyclerView.ViewHolder>) : RecyclerView.ItemDecoration() {

    /**
     * One holder per distinct header id. Nothing in this class removes an entry, so a header view
     * is reused every time its id comes back.
     */
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    private fun getHeader(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        val holder = headers[id] ?: adapter.onCreateHeaderViewHolder(parent).also {
            // Headers are never attached to a parent, so they may have no layout params. The
            // measuring below reads layoutParams.width and height, so the default is full width
            // and wrap-content height.
            if (it.itemView.layoutParams == null) {
                it.itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            headers[id] = it
        }
        // The holder is rebound on every call, so a cached header still shows the current data for
        // its id.
        adapter.onBindHeaderViewHolder(holder, id)
        val header = holder.itemView
        // The width is fixed to the parent's width and the height is left free, so the header
        // takes its natural height. For example, with a width of 1080 and padding of 16 on each
        // side, a MATCH_PARENT header is measured at exactly 1048.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, header.layoutParams.width)
        val childHeight = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, header.layoutParams.height)
        header.measure(childWidth, childHeight)
        // The header is laid out at the origin. onDrawOver places it by translating the canvas
        // rather than by moving the view.
        header.layout(0, 0, header.measuredWidth, header.measuredHeight)
        return header
    }

    /**
     * Position 0 always starts a group.
     */
    private fun isFirstInGroup(position: Int): Boolean =
            position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view that is leaving the list can report NO_POSITION or a position at or past
        // state.itemCount. Such views get no gap.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount && isFirstInGroup(position)) {
            outRect.set(0, getHeader(parent, position).height, 0, 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.childCount
        for (layoutPos in 0 until count) {
            val child = parent.getChildAt(layoutPos)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount) continue
            // The topmost visible child always gets a header, even in the middle of a group: that
            // is the pinned one. Any other child gets a header only when it starts a group.
            if (layoutPos != 0 && !isFirstInGroup(position)) continue

            val header = getHeader(parent, position)
            // Take a top child at -40 with a header of 60: -100 is clamped to 0, so the header
            // sticks to the top. Any other header sits in the gap reserved above its row.
            var top = if (layoutPos == 0) Math.max(0, child.top - header.height) else child.top - header.height
            if (layoutPos == 0) {
                // The pinned header is pushed up by the first row of the next group.
                for (i in 1 until count) {
                    val next = parent.getChildAt(i)
                    val nextPosition = parent.getChildAdapterPosition(next)
                    if (nextPosition != RecyclerView.NO_POSITION && nextPosition < state.itemCount
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        // For example, the pinned header is 60 tall and sits at top 0. The next
                        // group's row is at 100 and its header is also 60, so that header starts
                        // at 40. Since 40 is less than 0 + 60, top becomes -20 and the pinned
                        // header is pushed up by 20. Only the first row with a different header id
                        // is checked.
                        val nextHeaderTop = next.top - getHeader(parent, nextPosition).height
                        if (nextHeaderTop < top + header.height) top = nextHeaderTop - header.height
                        break
                    }
                }
            }
            c.save()
            // The x offset matches the parent's left padding, which was also subtracted from the
            // header's width.
            c.translate(parent.paddingLeft.toFloat(), top.toFloat())
            header.draw(c)
            c.restore()
        }
    }
}
