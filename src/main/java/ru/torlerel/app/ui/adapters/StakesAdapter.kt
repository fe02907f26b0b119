/*
 * Feeds a two-level expandable list of stake groups and their stakes into a RecyclerView built on
 * ExpandableRecyclerAdapter. setItems turns the response lists into StakeListHeader groups holding
 * StakeListItem children, carrying over each group's collapsed flag and each stake's previous
 * value from the groups already shown, then applying flags saved by CollapseSettings. onCollapse
 * and onExpand write the flag back to shared preferences by group id, so it outlives the adapter.
 * The view holders show group names and stake names and rates, colour rates by change type, and
 * pass clicks on stakes with a BigDecimal value to the listener.
 */
package ru.torlerel.app.ui.adapters

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Stakes2Response
import ru.torlerel.app.api.response.api2.common.Stake2
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter.ExpandableRecyclerAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ExpandableAdapter.IExpandableAdapter

class StakesAdapter(context: Context) : ExpandableRecyclerAdapter(context) {
    companion object {
        /**
         * One above the base class's header type, so onCreateViewHolder and onBindViewHolder can
         * tell stake rows from group rows.
         */
        val TYPE_ITEM = TYPE_HEADER + 1
    }

    var listener: IStakeClickListener? = null
    val collapse = CollapseSettings(context)

    /** Persists the collapsed state of each stake group in the default shared preferences. */
    class CollapseSettings(val context: Context) {
        // Read once in init; every set rewrites the whole map as JSON under key.
        var map = HashMap<Long, Boolean>()

        val gson: Gson = Gson()
        val key = "map"
        var itemsMapType = object : TypeToken<HashMap<Long, Boolean>>() {}.type!!
        init {
            var prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
            val json = prefs.getString(key, "")
            if (json != "")
                map = gson.fromJson<HashMap<Long, Boolean>>(json, itemsMapType)
        }

        fun set(id: Long, isCollapsed: Boolean) {
            map.put(id, isCollapsed)
            var prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
            prefs.edit().putString(key, gson.toJson(map)).apply()
        }

        // Null means no flag was saved for that group id, which setItems treats as keeping the
        // current state.
        fun get(id: Long): Boolean? = map.get(id)
    }

    fun setItems(items: List<Stakes2Response.StakeList>?) {
        if (items == null)
            _items = ArrayList()
        else {
            val new_items = ArrayList<StakeListHeader>()
            for (header_item in items) {
                val header = StakeListHeader(header_item)
                new_items.add(header)
                for (item in header_item.i)
                    header.items.add(StakeListItem(item))
            }

            // Keep the collapsed state and the previous rate of items already shown
            for (item in new_items) {
                // indexOf relies on StakeListHeader.equals matching by header id, so a refreshed
                // group finds its old counterpart although it is a new object; with old ids 5,7
                // and new 7,9, group 7 inherits its old flag and 9 keeps its default.
                val index = _items.indexOf(item)
                if (index != -1) {
                    val old_item = _items[index] as GroupItem
                    item.collapsed = old_item.collapsed
                    for (stake in item.items) {
                        // Stakes match by item id, so old_v receives the value v that was shown
                        // before this refresh.
                        val stake_index = old_item.items.indexOf(stake)
                        if (stake_index != -1)
                            (stake as StakeListItem).item.old_v = (old_item.items[stake_index] as StakeListItem).item.v
                    }
                }
            }

            // A saved flag overrides the carried-over state.
            new_items.forEach { it.collapsed = collapse.get(it.header.id) ?: it.collapsed }
            // On the first fill only the first group is expanded, among groups with nothing saved
            if (_items.size == 0 && new_items.size > 0) {
                new_items.forEachIndexed { index, header ->
                    if (collapse.get(header.header.id) != null) return@forEachIndexed
                    if (index == 0) {
                        header.collapsed = false
                    } else {
                        header.collapsed = true
                    }
                }
            }
            // Assigned last because the loops above read the previous _items.
            _items = new_items
        }
    }

    override fun onCollapse(position: Int) {
        // position must point at a group row in _items, otherwise the cast throws
        // ClassCastException.
        collapse.set((_items[position] as StakeListHeader).header.id, true)
    }

    override fun onExpand(position: Int) {
        collapse.set((_items[position] as StakeListHeader).header.id, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(this, LayoutInflater.from(parent.context).inflate(R.layout.item_stake_header, parent, false))
            TYPE_ITEM -> { ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_stake, parent, false)) }
            else -> TODO("ERROR UNEXPECTED TYPE")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> (holder as HeaderViewHolder).bind(position)
            TYPE_ITEM -> (holder as ItemViewHolder).bind(position)
            else -> TODO("ERROR UNEXPECTED TYPE")
        }
    }

    class StakeListHeader(var header : Stakes2Response.StakeList) : GroupItem() {
        /**
         * Equality by group id only is what lets setItems find old groups by indexOf.
         */
        override fun equals(other: Any?): Boolean {
            if (other is StakeListHeader)
                return header.id == other.header.id
            return super.equals(other)
        }
    }
    class StakeListItem(var item : Stake2) : Item(TYPE_ITEM) {
        /**
         * Equality by stake id only is what lets setItems find old stakes by indexOf.
         */
        override fun equals(other: Any?): Boolean {
            if (other is StakeListItem) {
                return other.item.id == item.id
            }
            return super.equals(other)
        }
    }

    inner class HeaderViewHolder(adapter: IExpandableAdapter, view: View) : ExpandableRecyclerAdapter.HeaderViewHolder(adapter, view) {
        private var mTextViewHeader : AppCompatTextView = view.findViewById(R.id.textView_stakeheader)
        init {
            super.setArrow(view.findViewById(R.id.header_arrow))
        }

        override fun bind(position: Int) {
            super.bind(position)
            (getItem(position) as StakeListHeader).let { mTextViewHeader.text = it.header.n }
        }
    }
    inner class ItemViewHolder(private val mRootView: View) : ViewHolder(mRootView) {
        private var mTextViewName : AppCompatTextView = mRootView.findViewById(R.id.textView_stakename)
        private var mTextViewRate : AppCompatTextView = mRootView.findViewById(R.id.textView_stakerate)
        /**
         * Kept at construction so a recycled holder can return to the normal colour after showing
         * a rise or fall colour.
         */
        private val mDefaultRateColors = mTextViewRate.textColors
        fun bind(position: Int) {
            (getItem(position) as StakeListItem).let {
                itemView.setOnClickListener { _ ->
                    if (it.item.v is BigDecimal && listener != null)
                        listener!!.onClick(it.item)
                }

                mTextViewName.text = it.item.n
                // Two decimal places, so a value of 1.5 is shown as "1.50".
                mTextViewRate.text = String.format("%2.2f", it.item.v)
                when(it.item.change){
                    Stake2.ChangeType.RISE -> mTextViewRate.setTextColor(context.resources.getColor(R.color.rise))
                    Stake2.ChangeType.FALL -> mTextViewRate.setTextColor(context.resources.getColor(R.color.fall))
                    else -> mTextViewRate.setTextColor(mDefaultRateColors)
                }
            }
        }
    }
    /**
     * Receives the stake behind a clicked row.
     */
    interface IStakeClickListener {
        fun onClick(stake : Stake2)
    }
}
