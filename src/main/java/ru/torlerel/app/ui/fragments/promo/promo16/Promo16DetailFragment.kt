/*
 * Shows one ladder of the promo as a refreshable list. newInstance packs login, uid, pos and id
 * into the arguments, setArguments copies them into fields, and createRequest sends them to
 * act16Detail. Each resume or pull-to-refresh requests a reload. onResponse stops the spinner,
 * sorts the returned items and hands them to the inner adapter, which colours each row by its
 * status and prints the name with the coefficient rounded to two decimals.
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

import javax.inject.Inject

import retrofit2.Call

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16DetailResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

@Title(R.string.promo16_title)
@LoaderID(530)
class Promo16DetailFragment : BaseApiLoaderFragment() {

    /**
     * login, uid, pos and id are copied from the argument bundle by setArguments and passed
     * unchanged to act16Detail in createRequest.
     */
    lateinit var login: String
    lateinit var uid: String
    var pos: Int = 0
    // Fragment already has getId(): Int, so the getter gets its own JVM name
    @get:JvmName("getId_2")
    var id: Long = 0

    var adapter: PromoLadderAdapter = PromoLadderAdapter()

    /**
     * Overridden so the fields are filled at the moment newInstance assigns the bundle, before the
     * fragment is shown; super then stores the bundle as usual.
     */
    override fun setArguments(args: Bundle) {
        login = args.getString(KEY_LOGIN)
        uid = args.getString(KEY_UID)
        pos = args.getInt(KEY_POS)
        id = args.getLong(KEY_ID)
        super.setArguments(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs after super.onCreate and fills the @Inject field config from the application
        // component.
        TorlerelApplication.component.inject(this)
    }

    /**
     * Hides the badge and search actions on this screen; the ?. calls skip any item the menu does
     * not contain.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (menu != null) {
            menu.findItem(R.id.badge)?.isVisible = false
            menu.findItem(R.id.action_search)?.isVisible = false
        }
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
        // getView() already returns the inflated fragment_recycler layout here, so the refresh
        // listener and the adapter attach to it.
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
            .setOnRefreshListener {
                restart()
            }

        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun getLoaderView(): View? = view!!.findViewById<RecyclerView>(R.id.recyclerView)

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so returning to the screen requests current data again, not
        // only on the first show.
        restart()
    }

    override fun createRequest(loaderid: Int): Call<Act16DetailResponse> = api.call.act16Detail(login, uid, pos, id)

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        // The spinner is stopped first, on success and on error alike.
        view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false

        // A null response, a null error or any nonzero err_code clears the list. On success, kef
        // values 1.5, 3.0 and null map to keys -1.5, -3.0 and null, and compareBy puts the null
        // key first, giving null, 3.0, 1.5.
        if (response?.error?.err_code == 0) {
            // highest coefficient first, items without a coefficient at the top
            adapter.items = (response as Act16DetailResponse).data?.sortedWith(compareBy<Act16DetailResponse.LadderItem> { it.kef?.let { kef -> kef * -1 } })
        } else adapter.items = null

        // Full rebind, since the whole list is replaced at once.
        adapter.notifyDataSetChanged()
    }

    inner class PromoLadderAdapter : RecyclerView.Adapter<PromoLadderAdapter.PromoLadderItemViewHolder>() {

        var items: List<Act16DetailResponse.LadderItem>? = null

        /**
         * A null list counts as empty, so the !! in onBindViewHolder is reached only when items is
         * set.
         */
        override fun getItemCount(): Int = items?.size ?: 0

        override fun onBindViewHolder(holder: PromoLadderItemViewHolder, position: Int) {
            holder.bind(items!![position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoLadderItemViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_promo_ladder, parent, false)
            return PromoLadderItemViewHolder(itemView)
        }

        inner class PromoLadderItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val background: View = itemView.findViewById(R.id.layout_act16_item)
            val textView_name: TextView = itemView.findViewById(R.id.textView_act16_name)
            val textView_kef: TextView = itemView.findViewById(R.id.textView_act16_kef)

            fun bind(item: Act16DetailResponse.LadderItem) {
                // L and R share the lose colour, W gets the win colour and X the line background.
                // Any other status, including null, gets the light colour.
                when (item.status) {
                    "L" -> background.setBackgroundResource(R.color.item_lose)
                    "R" -> background.setBackgroundResource(R.color.item_lose)
                    "W" -> background.setBackgroundResource(R.color.item_win)
                    "X" -> background.setBackgroundResource(R.drawable.line_background)
                    else -> background.setBackgroundResource(R.color.item_light)
                }

                textView_name.text = item.name
                // Rounds to two decimals: 1.236 becomes round(123.6) = 124, then 1.24. A whole
                // value such as 2.0 prints as 2.0, since the result is a Double. A null kef shows
                // empty text.
                textView_kef.text = item.kef?.let { kef -> (Math.round(kef * 100) / 100.0).toString() } ?: ""
            }
        }
    }

    @Inject
    lateinit var config: TorlerelRemoteConfig

    companion object {
        const val KEY_LOGIN = "login"
        const val KEY_UID = "uid"
        const val KEY_POS = "pos"
        const val KEY_ID = "id"

        /**
         * Assigning arguments goes through the overridden setArguments, which fills the four
         * fields at once.
         */
        fun newInstance(login: String, uid: String, pos: Int, id: Long): Promo16DetailFragment {
            val fragment = Promo16DetailFragment()
            val b = Bundle()
            b.putString(KEY_LOGIN, login)
            b.putString(KEY_UID, uid)
            b.putInt(KEY_POS, pos)
            b.putLong(KEY_ID, id)
            fragment.arguments = b
            return fragment
        }
    }
}
