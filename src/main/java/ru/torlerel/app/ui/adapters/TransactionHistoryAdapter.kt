/*
 * A RecyclerView adapter that shows one mixed list of money transactions and bonus accruals, with
 * every row inflated from the same layout. getItemViewType picks a row kind from the runtime class
 * of each stored item. onCreateViewHolder builds the matching holder, and onBindViewHolder casts
 * both holder and item back to fill the three text views. addItems, addBonuses and setBonuses edit
 * the shared list, and each one redraws the whole list. Rows appear in the order they were added,
 * not sorted by date.
 */
package ru.torlerel.app.ui.adapters

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import kotlin.math.roundToInt

import ru.torlerel.app.R
import ru.torlerel.app.api.response.TransactionHistoryResponse
import ru.torlerel.app.helpers.DateHelper

class TransactionHistoryAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds both item classes, hence Any. The class of each element alone decides its row kind.
     */
    private val historyItems = mutableListOf<Any>()
    private val TYPE_TRANSACTION = 1
    private val TYPE_BONUS_TRANSACTION = 2

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent?.context).inflate(
                R.layout.transaction_history_item, parent, false)
        // Both holders wrap the same layout. An unknown type gets the plain transaction holder.
        return when (viewType) {
            TYPE_TRANSACTION -> TransactViewHolder(itemView)
            TYPE_BONUS_TRANSACTION -> BonusTransactViewHolder(itemView)
            else -> TransactViewHolder(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int) {
        val item = historyItems[position]
        // The holder type comes from getItemViewType for this same position, so the casts line up.
        // An item of any other class leaves its row unbound.
        when(holder?.itemViewType){
            TYPE_TRANSACTION -> (holder as TransactViewHolder)
                    .bind(item as TransactionHistoryResponse.TransactionHistoryItem)

            TYPE_BONUS_TRANSACTION -> (holder as BonusTransactViewHolder)
                    .bind(item as TransactionHistoryResponse.TransactionBonusesHistoryItem)

        }
    }

    override fun getItemCount(): Int {
        return historyItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            historyItems[position] is TransactionHistoryResponse.TransactionHistoryItem ->
                TYPE_TRANSACTION
            historyItems[position] is TransactionHistoryResponse.TransactionBonusesHistoryItem ->
                TYPE_BONUS_TRANSACTION
            else -> super.getItemViewType(position)
        }
    }

    open class TransactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTransactionName: TextView = itemView.findViewById(R.id.transaction_name) as TextView
        var mTransactionDate: TextView = itemView.findViewById(R.id.transaction_date) as TextView
        var mTransactionValue: TextView = itemView.findViewById(R.id.transaction_value) as TextView

        fun bind(item: TransactionHistoryResponse.TransactionHistoryItem){
            mTransactionName.text = item.description
            // date, status and info must be non-null, or binding throws.
            mTransactionDate.text = DateHelper.timestampToString(item.date!!).toString()
            // Status is matched case-insensitively against a resource substring. A match shows as
            // a gain, e.g. sum 150 becomes "+150" in the positive colour. Anything else shows the
            // sum as it prints.
            if (item.status!!.toLowerCase().contains(
                            itemView.context.getString(R.string.user_transactions_deposit_substring))) {
                mTransactionValue.text = "+${item.sum}"
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.positive))
            } else {
                mTransactionValue.text = item.sum.toString()
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.empty_basket_text_color))
            }

            // Transactions whose info mentions a bonus are shown as bonus activations (a debit)
            if (item.info!!.toLowerCase().contains(itemView.context.getString(R.string.user_transactions_bonus_substring))
                    or item.info!!.toLowerCase().contains("бонус")) {
                // Runs after the status branch and overwrites name, value and colour, so the bonus
                // check wins: sum 150 becomes "-150" even for a deposit status.
                mTransactionName.text = itemView.context.getString(R.string.user_transaction_bonus_activation_text)
                mTransactionValue.text = "-${item.sum}"
                mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.empty_basket_text_color))
            }
        }
    }

    /**
     * Replaces the transaction rows with the given list, which holds every page loaded so far, and
     * keeps the bonus rows; then redraws the whole list.
     */
    fun addItems(items: ArrayList<TransactionHistoryResponse.TransactionHistoryItem>){
        // Drops every transaction row and appends the new ones after the remaining bonus rows.
        historyItems.removeAll { it is TransactionHistoryResponse.TransactionHistoryItem }
        historyItems.addAll(items)
        notifyDataSetChanged()
    }

    /**
     * Appends without removing anything, so calling it twice shows each bonus twice. setBonuses
     * replaces them instead.
     */
    fun addBonuses(bonuses: ArrayList<TransactionHistoryResponse.TransactionBonusesHistoryItem>){
        historyItems.addAll(bonuses)
        notifyDataSetChanged()
    }

    fun setBonuses(bonuses: ArrayList<TransactionHistoryResponse.TransactionBonusesHistoryItem>){
        // filterIsInstance makes a copy first, so the list is not changed while it is being
        // scanned.
        historyItems.removeAll(
                historyItems.filterIsInstance<TransactionHistoryResponse.TransactionBonusesHistoryItem>()
        )
        historyItems.addAll(bonuses)
        notifyDataSetChanged()
    }

    /**
     * Reuses the parent's three views. Its bind overloads the parent's by parameter type.
     */
    class BonusTransactViewHolder(itemView: View) : TransactViewHolder(itemView) {
        fun bind(item: TransactionHistoryResponse.TransactionBonusesHistoryItem) {
            mTransactionName.text = item.bonusName
            mTransactionDate.text = DateHelper.timestampToString(item.timestamp!!).toString()
            // bonusSum must be non-null. It is rounded to the nearest whole number, e.g. 12.5
            // becomes "+13".
            mTransactionValue.text = "+${item.bonusSum!!.roundToInt()}"
            mTransactionValue.setTextColor(itemView.context.resources.getColor(R.color.positive))
        }
    }
}
