/*
 * Shows the promo periods as a pull-to-refresh list and opens the period's top fragment when a row
 * is tapped. Each resume and each pull calls restart(). createRequest supplies the act16ListPeriod
 * call, and onResponse puts the result into the inner adapter. The adapter outlives the view and
 * is re-attached in onViewCreated.
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import java.util.LinkedList

import retrofit2.Call

import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse
import ru.torlerel.app.api.response.api2.act16.Act16ListPeriodResponse.PeriodInfo
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.ui.fragments.annotations.Title

@Title(R.string.promo16_title)
@LoaderID(540)
class Promo16PeriodsFragment : BaseApiLoaderFragment() {

    /**
     * Created once per fragment instance, so it keeps the last loaded items across view recreation
     * until the next response replaces them.
     */
    var adapter = PromoPeriodsAdapter()

    override fun setArguments(args: Bundle) {
        super.setArguments(args)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onPrepareOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Both items are hidden here. The safe calls cover a null menu or a menu that lacks the
        // item.
        menu?.findItem(R.id.badge)?.isVisible = false
        menu?.findItem(R.id.action_search)?.isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // A pull runs the same restart() as onResume. The spinner is turned off only in
        // onResponse.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { restart() }
        // The RecyclerView shows no rows until a layout manager is set.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLoaderView(): View? {
        return view!!.findViewById<RecyclerView>(R.id.recyclerView)

    }

    override fun onResume() {
        super.onResume()
        // Reloads the list every time the fragment returns to the foreground, including on back
        // from a period's top fragment.
        restart()
    }

    override fun createRequest(loaderid: Int): Call<Act16ListPeriodResponse> {
        return api.call.act16ListPeriod()
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        val swiper = view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // The spinner is stopped before the result is checked, so it stops on errors too.
        swiper?.isRefreshing = false
        // Only err_code 0 counts as success. A null response or null error compares null to 0,
        // which is false, so it goes to the else branch.
        if (response?.error?.err_code == 0) {
            adapter.items = (response as Act16ListPeriodResponse).data
        } else {
            // Any failure empties the list, making getItemCount return 0.
            adapter.items = null
        }
        // The whole list is replaced, so a full refresh is used rather than per-item
        // notifications.
        adapter.notifyDataSetChanged()
    }


    inner class PromoPeriodsAdapter : RecyclerView.Adapter<PromoPeriodsAdapter.PromoPeriodViewHolder>() {
        var items: LinkedList<PeriodInfo>? = null
        override fun getItemCount(): Int {
            // A null list shows as zero rows rather than failing.
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: PromoPeriodViewHolder, position: Int) {
            // Called only for positions below getItemCount, so items is non-null here.
            holder.bind(items!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoPeriodViewHolder {
            return PromoPeriodViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_promo_period, parent,
                    false)
            )
        }

        inner class PromoPeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textViewPeriod: TextView = itemView.findViewById(R.id.textView_act16_period_name)
            val textViewEnd: TextView = itemView.findViewById(R.id.textView_act16_period_endtime)
            fun bind(item: PeriodInfo) {
                // The label is the promo16_period string, a space, then the period value.
                textViewPeriod.text = textViewPeriod.context.getString(R.string.promo16_period) + " " + item.period
                // time_e must be non-null or binding throws. DateHelper formats the timestamp.
                textViewEnd.text = "${DateHelper.timestampToString(item.time_e!!)}"
                itemView.setOnClickListener {
                    // Replacing the container and adding to the back stack lets back return to
                    // this list, whose onResume then reloads it.
                    val transaction = fragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.container,
                        Promo16PeriodTopFragment.newInstance(item.period!!)
                    )
                        .addToBackStack("period")
                        .commit()
                }

            }


        }

    }

    companion object {
        /**
         * Sets an empty arguments bundle. Nothing reads it here.
         */
        fun newInstance(): Promo16PeriodsFragment {
            val fragment = Promo16PeriodsFragment()
            val b = Bundle()
            fragment.arguments = b
            return fragment
        }
    }
}
