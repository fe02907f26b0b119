/*
 * Shows search results as rows with alternating dark and light backgrounds. setResponse takes a
 * search response, keeps its result list, and sorts that list by ut before redrawing. Each holder
 * writes the championship line, the match name and the start time. Click handling comes from
 * ClickSupportAdapter, whose onBindViewHolder runs before each row is filled in.
 */
package ru.torlerel.app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.util.Collections
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Search2Response
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportAdapter
import ru.torlerel.app.ui.utils.RecyclerView.ClickSupportViewHolder

class SearchAdapter() : ClickSupportAdapter<SearchAdapter.SearchViewHolder>() {

    internal var mItems: ArrayList<Search2Response.Search> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)
        return SearchViewHolder(view)
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        // The base class's bind must still run, because click handling comes from
        // ClickSupportAdapter.
        super.onBindViewHolder(holder, position)
        // Odd positions get the dark background: position 1 is dark, positions 0 and 2 are light.
        holder.bind(mItems[position], position % 2 != 0)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    fun setResponse(response: Search2Response?) {
        // A missing response, missing data or missing list all reset the adapter to an empty list.
        if (response?.data?.search == null) {
            mItems = ArrayList()
        } else {
            // The response's own list is kept, not a copy, so the sort below reorders it in the
            // response too.
            mItems = response.data.search
            // The order comes from the sign of o1.ut - o2.ut, so a smaller ut comes first; for ut
            // values 200 and 100, the difference 100 is positive and 100 is placed before 200.
            Collections.sort(mItems, Comparator { o1, o2 -> (o1.ut - o2.ut).toInt() })
        }
        notifyDataSetChanged()
    }

    inner class SearchViewHolder(itemView: View) : ClickSupportViewHolder(itemView) {

        val textview_champ_full_name: TextView
        val textview_match_name: TextView
        val textview_time_start: TextView

        /**
         * The item last bound to this row, replaced on each bind.
         */
        var mItem: Search2Response.Search? = null

        init {
            textview_champ_full_name = itemView.findViewById(R.id.textView_champ_full_name)
            textview_match_name = itemView.findViewById(R.id.textView_matchname)
            textview_time_start = itemView.findViewById(ru.torlerel.app.cupis.R.id.textView_time_start)
        }

        fun bind(item: Search2Response.Search, dark: Boolean) {
            if (dark) {
                itemView.setBackgroundResource(R.color.item_dark)
            } else {
                itemView.setBackgroundResource(R.color.item_light)
            }
            mItem = item
            // Joins s and c with a single space; for example, "A" and "B" give "A B".
            textview_champ_full_name.text = item.s + " " + item.c
            textview_match_name.text = item.m
            // The formatted ut timestamp, then a space, then t.
            textview_time_start.text = DateHelper.timestampToString(item.ut) + " " + item.t
        }

    }

}
