/*
 * Shows the entries for one period of the promo, each row with a login, a kf value and a
 * background chosen by its win flag. newInstance stores the period in the arguments, onCreate
 * reads it, and createRequest passes it to act16ShowPeriod. Loads repeat on each resume and on
 * pull-to-refresh. onResponse stops the spinner and gives the adapter the server's list in the
 * order received.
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
import ru.torlerel.app.api.response.api2.act16.Act16ShowPeriodResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.ui.fragments.annotations.Title

@Title(R.string.promo16_title)
@LoaderID(550)
class Promo16PeriodTopFragment : BaseApiLoaderFragment() {

    /**
     * Read from KEY_PERIOD in onCreate; it stays 0 until then.
     */
    var period: Int = 0

    var adapter: PromoTopPeriodAdapter = PromoTopPeriodAdapter()

    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (menu != null) {
            menu.findItem(R.id.badge)?.isVisible = false
            menu.findItem(R.id.action_search)?.isVisible = false
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so period is set before any later lifecycle step builds the
        // request.
        period = arguments!!.getInt(KEY_PERIOD)

        super.onCreate(savedInstanceState)

        // Needed for onPrepareOptionsMenu above to be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater!!.inflate(R.layout.fragment_recycler, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Pulling down requests the same reload that onResume does.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener { restart() }
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLoaderView(): View? = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, not only the first.
        restart()
    }

    override fun createRequest(loaderid: Int): Call<Act16ShowPeriodResponse> = api.call.act16ShowPeriod(period)

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        // The spinner is stopped whether the load succeeded or not.
        view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false

        // A null response, a missing error or a nonzero err_code clears the list.
        if (response?.error?.err_code == 0) {
            // The list is shown as sent, without sorting.
            adapter.items = (response as Act16ShowPeriodResponse).data
        } else adapter.items = null

        adapter.notifyDataSetChanged()
    }

    inner class PromoTopPeriodAdapter : RecyclerView.Adapter<PromoTopPeriodAdapter.PromoPeriodViewHolder>() {

        var items: LinkedList<Act16ShowPeriodResponse.PeriodData>? = null

        /**
         * Null items count as zero rows, so items!! in onBindViewHolder is reached only once a
         * list is set.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: PromoPeriodViewHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoPeriodViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_promo_ladder, parent, false)
            return PromoPeriodViewHolder(itemView)
        }

        inner class PromoPeriodViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val background: View = itemView.findViewById(R.id.layout_act16_item)
            val textView_name: TextView = itemView.findViewById(R.id.textView_act16_name)
            val textView_kef: TextView = itemView.findViewById(R.id.textView_act16_kef)

            fun bind(item: Act16ShowPeriodResponse.PeriodData) {
                // win 1 marks a row with the win colour, and 0 with the line background.
                when (item.win!!) {
                    0 -> background.setBackgroundResource(R.drawable.line_background)
                    1 -> background.setBackgroundResource(R.color.item_win)
                }

                textView_name.text = item.login
                // kf is printed as it is, without the two-decimal rounding that the detail screen
                // applies.
                textView_kef.text = item.kf.toString()
            }
        }
    }

    companion object {
        val KEY_PERIOD = "period"

        /**
         * Builds the fragment with period as its only argument.
         */
        fun newInstance(period: Int): Promo16PeriodTopFragment {
            val fragment = Promo16PeriodTopFragment()
            val b = Bundle()
            b.putInt(KEY_PERIOD, period)
            fragment.arguments = b
            return fragment
        }
    }
}
