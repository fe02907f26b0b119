/*
 * Shows a promo ranking screen. Three API loaders fetch the winners (510), the full list (520) and
 * the current user's own result (521), and onResponse stores each result in a field. Once every
 * loader has answered, the fields are merged into one list: winners, then a blank separator row,
 * then full-list entries, depending on whether the user is among the winners. The merged list goes
 * to adapter_winner. PromoListAdapter turns blank rows into invisible spacers and highlights the
 * row whose uid matches my_user_id. The menu opens the history and rules screens, and a row's info
 * button opens its detail screen.
 */
package ru.torlerel.app.ui.fragments.promo.promo16

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import java.util.LinkedList

import javax.inject.Inject

import retrofit2.Call

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.api.response.api2.act16.Act16ListResponse
import ru.torlerel.app.api.response.api2.act16.Act16MyResultResponse
import ru.torlerel.app.loaders.annotations.LoaderID
import ru.torlerel.app.ui.fragments.BaseApiLoaderFragment
import ru.torlerel.app.ui.fragments.annotations.Title
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * Each id here maps to one API call in createRequest and to one branch in onResponse, so a new id
 * needs both.
 */
@LoaderID(510, 520, 521)
@Title(R.string.promo16_title)
class Promo16ListFragment: BaseApiLoaderFragment() {

    @Inject lateinit var config: TorlerelRemoteConfig
    /**
     * Winners from loader 510, numbered 1..n by position; null when that request fails.
     */
    var top_items : LinkedList<Act16ListResponse.TopItem>? = null
    /**
     * Full list from loader 520, stored as received; row numbers are filled in only where the
     * merge needs them.
     */
    var items : LinkedList<Act16ListResponse.TopItem>? = null
    /**
     * Merged list shown by adapter_winner, rebuilt each time all loaders have answered.
     */
    var result_items : LinkedList<Act16ListResponse.TopItem>? = null
    var adapter_winner = PromoListAdapter()
    var adapter_you = PromoListAdapter()
    /**
     * Uid of the first entry from loader 521; it becomes null when that response is empty and
     * stays unchanged when the response reports an error.
     */
    var my_user_id: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_promo_history, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Both actions replace the whole container and push onto the back stack, so Back returns to
     * this list; other items go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item?.itemId){
            R.id.action_promo_history -> {
                fragmentManager
                    .beginTransaction()
                    .replace(R.id.container, Promo16PeriodsFragment.newInstance())
                    .addToBackStack("act16history")
                    .commit()
                true
            }
            R.id.act16_rules ->{
                    fragmentManager
                        .beginTransaction()
                        .replace(R.id.container, Promo16RulesFragment.newInstance())
                        .addToBackStack("promo16_list")
                        .commit()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hides the badge and search items when the menu holds them; findItem returns null otherwise,
     * hence the checks.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {
        if (menu != null) {
            val badgerItem = menu.findItem(R.id.badge)
            if (badgerItem != null) {
                badgerItem.isVisible = false
            }
            val search = menu.findItem(R.id.action_search)
            if(search != null){
                search.isVisible = false
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater!!.inflate(R.layout.fragment_promo16, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Pull-to-refresh and onResume both call update(); onResponse turns the spinner off again.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                update()
            }
        })
        // recyclerView_winner shows the merged list that onResponse assigns to
        // adapter_winner.items.
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView_winner).also {
             it.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            it.adapter = adapter_winner
        }
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView_you).also {
            it.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
            it.adapter = adapter_you
        }
    }

    override fun getLoaderView(): View? {
        return view!!.findViewById<RecyclerView>(R.id.recyclerView_winner)
    }

    override fun onResume() {
        super.onResume()
        // Runs update() on every resume, including the return from screens opened through the menu
        // or a row.
        update()
    }

    override fun createRequest(loaderid: Int): Call<*> {
        return when(loaderid){
            510 -> api.call.act16Winner()
            520 -> api.call.act16List()
            521 -> api.call.act16MyResult()
            else -> throw RuntimeException("LOADER ID NOT FOUND")
        }
    }

    override fun onResponse(response: Base2Response?, loaderid: Int) {
        // Stops the refresh spinner on every response, including failed ones.
        view!!.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.let{
            it.isRefreshing = false
        }
        when(loaderid){
            510 -> {
                // This parses as (err_code ?: -1) == 0, so a missing response or error object
                // counts as a failure and stores null. Rows follow position: three winners get
                // rows 1, 2 and 3.
                top_items =  if(response?.error?.err_code?:-1 == 0) (response as Act16ListResponse).data else null
                top_items?.forEachIndexed {i,item -> item.row = i+1 }
            }
            520 -> {
                items =  if(response?.error?.err_code?:-1 == 0) (response as Act16ListResponse).data else null
            }
            521 ->{
                if(response?.error?.err_code?:-1 == 0){
                    val data = (response as Act16MyResultResponse).data
                    my_user_id = data?.getOrNull(0)?.uid
                }
            }

        }

        Log.d(TAG, "$loaderid, ${this.top_items}, ${this.items}, $mSyncedState")
        // Build the list only once all loaders have finished
        if(mSyncedState.map { if (it.value) 1 else 0}.sum() == mSyncedState.size) {
            result_items = LinkedList()
            if(top_items != null)
                // This assigns the same LinkedList object, so the separator and entries added
                // below also go into top_items.
                result_items = top_items
            // Without a known user, the winners are shown alone when present. Otherwise the full
            // list is shown, and a missing row is numbered from its position (a null row at index
            // 4 becomes 5).
            if(my_user_id == null) {
                result_items = if(top_items?.isNotEmpty() == true) top_items else items?.also {
                    it.forEachIndexed {i,item -> if(item.row == null) item.row = i+1 }
                }
            }else{
                // Merge with the full list depending on whether the current user is among the winners
                when(result_items?.map { if(it.uid == my_user_id) 1 else 0}?.sum()){
                    // The user is a winner, so a blank TopItem separates the winners from the full
                    // list, appended without entries already present.
                    1 -> {
                        result_items!!.add(Act16ListResponse.TopItem())
                        // contains relies on TopItem's equals, so an entry equal to a winner is
                        // not repeated.
                        items?.forEach {if(!result_items!!.contains(it)) result_items!!.add(it)}
                    }
                    0 -> {
                        // b is true only when the full list is non-empty and its first entry
                        // already has a row.
                        val b = items?.size?:0 > 0 && items?.get(0)?.row != null
                        // When there are winners, the separator is always added, but the full list
                        // follows only if b holds. For example, 3 winners and a list whose first
                        // row is null give 3 rows plus the blank one.
                        if(result_items!!.size > 0){
                            result_items!!.add(Act16ListResponse.TopItem())
                            if(b) {
                                items?.forEach {
                                    if (!result_items!!.contains(it)) result_items!!.add(it)
                                }
                            }
                        }else{
                            // With no winners, the full list is copied in, with missing rows
                            // numbered from position.
                            items?.forEachIndexed {i,item ->
                                if(item.row == null) item.row = i+1
                                result_items!!.add(item)
                            }
                        }
                    }
                    // Taken only when result_items is null; the full list is then shown, with
                    // missing rows numbered.
                    null -> {
                        result_items = items
                        result_items?.forEachIndexed {i,item ->
                            if(item.row == null) item.row = i+1
                        }
                    }
                }
            }
            // notifyDataSetChanged redraws every row because the whole list object may have been
            // replaced.
            adapter_winner.items = result_items
            adapter_winner.notifyDataSetChanged()
        }
    }

    inner class PromoListAdapter: RecyclerView.Adapter<Promo16ListFragment.PromoListAdapter.PromoItemViewHolder>(){

        /**
         * Assigned by onResponse; while it is null the list shows no rows.
         */
        var items: List<Act16ListResponse.TopItem>? = null

        override fun getItemCount(): Int {
            return items?.size?:0
        }

        override fun onBindViewHolder(holder: Promo16ListFragment.PromoListAdapter.PromoItemViewHolder, position: Int) {
            val item: Act16ListResponse.TopItem = items!![position]
            holder.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoItemViewHolder {
            // Both view types inflate the same layout. Type 2 differs only in hiding itself after
            // bind.
            return when(viewType){
                1 -> PromoItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_promo_login, parent, false))
                else -> EmptyViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_promo_login, parent, false))
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The blank separator row uses EmptyViewHolder: bound normally, then hidden.
            val item = items?.getOrNull(position)
            // A row with neither uid nor login is the separator added in onResponse, and it gets
            // type 2.
            return if(item != null && item.uid == null && item.login == null) 2 else 1
        }

        open inner class PromoItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
            val background = itemView.findViewById<View>(R.id.layout_act16_item)
            val textView_row = itemView.findViewById<TextView>(R.id.textView_act16_row)
            val textView_login = itemView.findViewById<TextView>(R.id.textView_act16_login)
            val textView_kef = itemView.findViewById<TextView>(R.id.textView_act16_kef)
            val isMe = itemView.findViewById<View>(R.id.view_act16_isme)
            val infoImageButton = itemView.findViewById<ImageButton>(R.id.imageButton_act16_info)
            /**
             * Last item bound to this holder. The info button reads it at click time, so a reused
             * holder opens the item it currently shows.
             */
            var item: Act16ListResponse.TopItem? = null

            init {
                infoImageButton.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        fragmentManager
                            .beginTransaction()
                            .replace(R.id.container, Promo16DetailFragment.newInstance(
                                item!!.login!!,
                                item!!.uid!!,
                                item!!.row!!,
                                item!!.id!!
                                )
                            )
                            .addToBackStack("promo16_show")
                            .commit()
                    }
                })
            }
            open fun bind(topItem: Act16ListResponse.TopItem) {
                this.item = topItem
                // The CUPIS build flag picks the white or the black info icon.
                if(BuildConfig.CUPIS)
                    infoImageButton.setImageResource(R.drawable.ic_info_outline_white_24dp)
                else infoImageButton.setImageResource(R.drawable.ic_info_outline_black_24dp)

                textView_row.text = topItem.row.toString()
                // The current user's row gets the item_win background and the isMe marker, and it
                // shows api.login instead of the login from the list.
                itemView.setBackgroundResource(if(topItem.uid == my_user_id) R.color.item_win else R.color.item_light)
                isMe.visibility = if(topItem.uid == my_user_id) View.VISIBLE else View.GONE
                textView_login.text = if(topItem.uid == my_user_id) api.login else topItem.login
                textView_kef.text = topItem.max.toString()

                // Set back to visible because a reused holder's itemView keeps the visibility it
                // last had.
                itemView.visibility = View.VISIBLE
            }
        }

        inner class EmptyViewHolder(view: View) : PromoItemViewHolder(view){
            override fun bind(topItem: Act16ListResponse.TopItem) {
                super.bind(topItem)
                // INVISIBLE rather than GONE, so the separator keeps its height and leaves a gap
                // between the winners and the full list.
                itemView.visibility = View.INVISIBLE
            }
        }
    }

    companion object{
        /**
         * Tag for the Log.d call in onResponse.
         */
        val TAG = Promo16ListFragment::class.java.simpleName
        /**
         * Creates the fragment with an empty arguments Bundle; it takes no parameters.
         */
        fun newInstance(): Promo16ListFragment {
            val fragment = Promo16ListFragment()
            val args = Bundle()
            fragment.setArguments(args)
            return fragment
        }
    }

}
