package ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

/**
 * A list of groups (GroupItem) and their items. _items is the list as shown: each group followed by
 * its items unless it is collapsed. Assigning _items takes groups (and loose items) and lays them
 * out that way. Tapping a header collapses or expands its group.
 */
abstract class ExpandableRecyclerAdapter(protected val context: Context) :
        RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder>(), IExpandableAdapter {

    companion object {
        const val TYPE_HEADER = 1000
    }

    open class Item(val itemType: Int)

    open class GroupItem : Item(TYPE_HEADER) {
        var collapsed = false
        val items = ArrayList<Item>()
    }

    private val visibleItems = ArrayList<Item>()

    var _items: List<Item>
        get() = visibleItems
        set(value) {
            val shown = ArrayList<Item>()
            for (item in value) {
                shown.add(item)
                if (item is GroupItem && !item.collapsed) shown.addAll(item.items)
            }
            visibleItems.clear()
            visibleItems.addAll(shown)
            notifyDataSetChanged()
        }

    fun getItem(position: Int): Item = visibleItems[position]

    override fun getItemCount(): Int = visibleItems.size

    override fun getItemViewType(position: Int): Int = visibleItems[position].itemType

    override fun isCollapsed(position: Int): Boolean = (visibleItems[position] as? GroupItem)?.collapsed ?: false

    override fun toggle(position: Int) {
        val group = visibleItems[position] as? GroupItem ?: return
        if (group.collapsed) {
            group.collapsed = false
            visibleItems.addAll(position + 1, group.items)
            notifyItemRangeInserted(position + 1, group.items.size)
            onExpand(position)
        } else {
            group.collapsed = true
            for (i in group.items.indices) visibleItems.removeAt(position + 1)
            notifyItemRangeRemoved(position + 1, group.items.size)
            onCollapse(position)
        }
    }

    /** Called after the group at position has been closed. */
    open fun onCollapse(position: Int) {}

    /** Called after the group at position has been opened. */
    open fun onExpand(position: Int) {}

    open class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A group's header row: a tap toggles the group, and the arrow (if set) points down while the
     * group is open.
     */
    open class HeaderViewHolder(private val adapter: IExpandableAdapter, view: View) : ViewHolder(view) {
        private var arrow: ImageView? = null

        init {
            view.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.toggle(position)
                    updateArrow(position)
                }
            }
        }

        fun setArrow(arrow: ImageView?) {
            this.arrow = arrow
        }

        open fun bind(position: Int) {
            updateArrow(position)
        }

        private fun updateArrow(position: Int) {
            arrow?.rotation = if (adapter.isCollapsed(position)) 0f else 180f
        }
    }
}
