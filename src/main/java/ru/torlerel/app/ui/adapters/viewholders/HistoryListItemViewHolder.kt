/*
 * Binds a history event to a row that shows the match name, bet name, coefficient and a result
 * icon, and sends clicks to one of two callbacks. createViewHolder inflates the row. bind stores
 * the event in item, and the click listener set in init reads that field when a click arrives.
 * Rows are recycled, so bind resets every view it changes.
 */
package ru.torlerel.app.ui.adapters.viewholders

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.History2Response
import ru.torlerel.app.ui.adapters.HistoryAdapter

/*
 * Holds a history event item
 */
class HistoryListItemViewHolder(val matchResult: HistoryAdapter.IMatchResultAction, val matchInfo: HistoryAdapter.IMatchInfo,
                                itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    val text_view_match_name: TextView = itemView.findViewById(R.id.text_view_match_name)
    val text_view_odd_name: TextView = itemView.findViewById(R.id.text_view_odd_name)
    val text_view_coefficient: TextView = itemView.findViewById(R.id.text_view_coefficient)
    val image_view_result: ImageView = itemView.findViewById(R.id.image_view_result)
    /**
     * Null until the first bind; clicks before then do nothing because both branches need sport_id
     * and matchid.
     */
    var item: History2Response.HistoryEvent? = null

    companion object {
        fun createViewHolder(matchResult: HistoryAdapter.IMatchResultAction,
                             matchInfo: HistoryAdapter.IMatchInfo,
                             parent: ViewGroup): HistoryListItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_list_detail, parent, false)
            return HistoryListItemViewHolder(matchResult, matchInfo, view)
        }
    }

    init {
        // When sport_id and matchid are present, a null result or any result except 0 goes to
        // onMatchResult, and result 0 goes to onMatchInfo. For example, result 3 calls
        // onMatchResult. The first argument is true only when begun equals 1; a null begun gives
        // false.
        itemView.setOnClickListener {
            if (item?.sport_id != null && item?.matchid != null &&
                    (item?.result == null || item?.result != 0)) {
                matchResult.onMatchResult(item?.begun?.equals(1) ?: false, item?.sport_id!!, item?.matchid!!)
            } else if (item?.sport_id != null && item?.matchid != null) {
                matchInfo.onMatchInfo(item?.begun?.equals(1) ?: false, item?.sport_id!!, item?.matchid!!)
            }
        }
    }

    fun bind(item: History2Response.HistoryEvent) {
        this.item = item
        // For this event id only the event name is shown
        if (item.eventid == null || item.eventid!! != 32381) {
            text_view_match_name.visibility = View.VISIBLE
            // String templates turn a null champname or matchname into the text "null".
            text_view_match_name.text = "${item.champname} ${item.matchname}"
            text_view_odd_name.text = "${item.eventname}"
        } else {
            text_view_match_name.visibility = View.GONE
            text_view_odd_name.text = "${item.eventname}"
        }

        text_view_coefficient.text = item.value

        // The padding is reset because only the result 0 icon adds padding, and a recycled row
        // would otherwise keep it.
        image_view_result.setPadding(0, 0, 0, 0)
        // Result codes map to icons as follows: 0 help, 3 rotate, 1 or 4 done, 2 or 5 clear. A
        // null or any other code clears the image, so a reused row shows no old icon.
        when {
            item.result == 0 -> {
                image_view_result.setImageResource(R.drawable.ic_help_white_18dp)
                // setPadding takes raw pixels, so this gap shrinks visually on denser screens.
                image_view_result.setPadding(5, 5, 5, 5)
            }
            item.result == 3 -> {
                image_view_result.setImageResource(R.drawable.ic_rotate_left_white_24dp)
            }
            item.result == 1 || item.result == 4 -> {
                image_view_result.setImageResource(R.drawable.ic_done_white_24dp)
            }
            item.result == 2 || item.result == 5 -> {
                image_view_result.setImageResource(R.drawable.ic_clear_white_24dp)
            }
            else -> image_view_result.setImageDrawable(null)
        }
    }
}
