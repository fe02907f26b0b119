/*
 * Shows a list of bet history entries, one view holder per entry. The adapter holds four callback
 * interfaces plus a sign string and a decimals count, and hands them all to each holder built by
 * HistoryItemViewHolder. Those callbacks carry a row's actions back to the owner: adding or
 * joining by cid, cashing out by id and amount, and opening a match's result or info. The list is
 * swapped through setResponse, and null shows nothing.
 */
package ru.torlerel.app.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.response.api2.History2Response.HistoryBetItem
import ru.torlerel.app.ui.adapters.viewholders.HistoryItemViewHolder
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class HistoryAdapter(val act16Action: IAct16Action, val cashout: ICashoutAction, val matchResult: IMatchResultAction,
                     val matchInfo: IMatchInfo, val sign: String, val decimals: Int):RecyclerView.Adapter<HistoryItemViewHolder>(){
    private  var items:ArrayList<HistoryBetItem>? = null

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    /**
     * Fills remoteConfig through the application component, so that component must exist before
     * any adapter is constructed.
     */
    init{
        TorlerelApplication.component.inject(this)
    }

    interface IAct16Action {
        fun onAct16Add(cid: Long)
        fun onAct16Join(cid: Long)
    }

    interface ICashoutAction {
        fun onCashout(id: Int, amount: String)
    }

    interface IMatchResultAction {
        fun onMatchResult(live: Boolean, sportId: Long, matchId: Long)
    }

    interface IMatchInfo {
        fun onMatchInfo(live: Boolean, sportId: Long, matchId: Long)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryItemViewHolder {
        // The config is read again for each new holder, not once per adapter, so holders created
        // later get the value current at their creation.
        var act16Config = remoteConfig.getAct16Config()
        return HistoryItemViewHolder.createViewHolder(parent, act16Action, cashout, matchResult, sign, decimals, act16Config, matchInfo)
    }

    override fun onBindViewHolder(holder: HistoryItemViewHolder, position: Int) {
        // Safe from null only because getItemCount reports 0 while items is null.
        holder.bind(items!![position])
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    /**
     * Replaces the whole list and redraws all rows rather than diffing.
     */
    fun setResponse(new_items: ArrayList<HistoryBetItem>?) {
        items = new_items
        notifyDataSetChanged()
    }
}
