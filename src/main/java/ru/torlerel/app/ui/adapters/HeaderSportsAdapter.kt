/*
 * Shows a list of sports, each row with an icon and a name, and reports taps on a row. The list is
 * replaced through setItems, and the tap callback is registered through onSportSelected. The
 * callback is read at tap time, so it can be registered before or after the items arrive. A null
 * list shows no rows.
 */
package ru.torlerel.app.ui.adapters

import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Sports2Response
import ru.torlerel.app.helpers.ImageHelper

class HeaderSportsAdapter() : RecyclerView.Adapter<HeaderSportsAdapter.SportViewHolder>() {
    private var _items: ArrayList<Sports2Response.SportItem>? = null
    private var _selectListener: ((Long, String) -> Unit)? = null

    inner class SportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(sport: Sports2Response.SportItem) {
            // The icon is chosen by the sport's id through ImageHelper, not by its name.
            itemView.findViewById<AppCompatImageView>(R.id.imageView_sporticon).setImageResource(ImageHelper.getIcon(sport.id))
            itemView.findViewById<AppCompatTextView>(R.id.textView_sportname).text = sport.name
            itemView.setOnClickListener {
                // The listener may still be unset; in that case the tap does nothing.
                _selectListener?.invoke(sport.id, sport.name)
            }
        }

    }


    /**
     * Replaces the whole list and redraws every row; passing null empties it.
     */
    fun setItems(items:ArrayList<Sports2Response.SportItem>?){
        _items = items
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: SportViewHolder?, position: Int) {
        // The non-null assertion holds because getItemCount returns 0 while the list is null, so
        // no row is bound then.
        holder?.bind(_items!![position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SportViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sport_header, parent, false)
        return SportViewHolder(view)
    }

    override fun getItemCount(): Int {
        return _items?.size ?: 0
    }

    fun onSportSelected(block: (Long, String)->Unit) {
        _selectListener = block
    }


}
