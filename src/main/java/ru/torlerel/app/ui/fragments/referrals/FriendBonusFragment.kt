/*
 * Shows one referred friend's registration bonus and their list of deposit bonuses. The user id
 * and date arrive through the arguments bundle built by newInstance. onCreate passes the id to a
 * view model scoped to this fragment. onViewCreated observes that model's bonuses, fills the
 * header text views and hands the deposit list to the nested adapter. The date is displayed
 * exactly as given and is never parsed.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import android.arch.lifecycle.ViewModelProviders
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.helpers.DateHelper
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.utils.RecyclerView.ItemAdapter
import ru.torlerel.app.utils.RecyclerView.ItemViewHolder
import ru.torlerel.app.viewmodels.referrals.FriendBonusViewModel

@Layout(R.layout.fragment_referrals_friend_bonus)
class FriendBonusFragment : BaseTorlerelFragment() {

    companion object {

        const val TAG = "FriendsBonusFragment"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_DATE = "date"

        /**
         * Use this instead of the constructor so both values are kept in arguments when the
         * fragment is recreated; the lazy fields below read them back with the same keys.
         */
        @JvmStatic
        fun newInstance(userId: String, date: String): FriendBonusFragment {
            val fragment = FriendBonusFragment()
            val bundle = Bundle()
            bundle.putString(KEY_USER_ID, userId)
            bundle.putString(KEY_DATE, date)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy so the arguments are read only after newInstance has attached them; this throws if the
     * fragment was built without arguments.
     */
    private val userId by lazy {
        arguments!!.getString(KEY_USER_ID)
    }

    private val date by lazy {
        arguments!!.getString(KEY_DATE)
    }

    /**
     * Scoped to this fragment, so each friend screen gets its own view model instance.
     */
    private val model: FriendBonusViewModel by lazy {
        ViewModelProviders.of(this).get(FriendBonusViewModel::class.java)
    }

    private val adapter = FriendBonusAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onViewCreated, so the id is already set by the time bonuses is observed.
        model.setUserId(userId)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        model.bonuses.observe(this, Observer {
            if (it != null) {
                getView()!!.findViewById<TextView>(R.id.textView_bonus_registration_date).text = date
                getView()!!.findViewById<TextView>(R.id.textView_bonus_registration_text).text = it.bonus_text
                val color = context!!.resources.getColor(
                    if (it.bonus_status ?: true) {
                        R.color.friend_status_positive
                    } else {
                        R.color.friend_status_negative
                    }
                )
                getView()!!.findViewById<TextView>(R.id.textView_bonus_registration_text).setTextColor(color)
            }
            // Runs even when the response is null, so a null response or null deposit_bonuses
            // clears the list instead of leaving the old rows.
            adapter.setItems(it?.deposit_bonuses ?: ArrayList())
        })
    }

    class FriendBonusAdapter : ItemAdapter<ReferralsPercentageResponse.DepositBonus>(R.layout.item_friend_bonus) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ReferralsPercentageResponse.DepositBonus) {
            with(holder.itemView) {
                findViewById<TextView>(R.id.textView_bonus_text).text = item.bonus_text
                // Requires a non-null timestamp. Every deposit row uses the positive color
                // whatever its content.
                findViewById<TextView>(R.id.textView_date).text = DateHelper.timestampToString(item.timestamp!!)
                findViewById<TextView>(R.id.textView_bonus_text).setTextColor(context.resources.getColor(R.color.friend_status_positive))
            }
        }
    }
}
