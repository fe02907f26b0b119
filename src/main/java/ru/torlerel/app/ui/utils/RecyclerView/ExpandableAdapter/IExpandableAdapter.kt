package ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter

/**
 * What a group header row needs from its adapter: whether its group is collapsed, and a way to
 * open or close it.
 */
interface IExpandableAdapter {
    fun isCollapsed(position: Int): Boolean
    fun toggle(position: Int)
}
