/*
 * Lists the user's referred friends and opens a bonus screen for the one tapped. The view model
 * comes from the hosting activity's scope, so its friends data is shared with anything else in
 * that activity that requests FriendsViewModel. Each emission replaces the adapter's rows. The
 * inner adapter masks each friend's phone or login before showing it, and hands that masked text,
 * with the id and date, to onFriendClick.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.ui.activities.FriendBonusActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.utils.RecyclerView.ItemAdapter
import ru.torlerel.app.utils.RecyclerView.ItemViewHolder
import ru.torlerel.app.viewmodels.referrals.FriendsViewModel

@Layout(R.layout.fragment_referrals_friends)
class FriendsFragment : BaseTorlerelFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): FriendsFragment {
            return FriendsFragment()
        }
    }

    private val model: FriendsViewModel by lazy {
        // Requires the fragment to be attached, since activity!! throws otherwise.
        ViewModelProviders.of(activity!!).get(FriendsViewModel::class.java)
    }

    private val adapter = FriendsAdapter()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        model.friends.observe(this, Observer {
            adapter.setItems(it)
        })
    }

    internal fun onFriendClick(id: String, login: String, date: String) {
        // Needs an attached context. The login passed here is the masked text, not the raw
        // tel_login.
        FriendBonusActivity.start(context!!, id, login, date)
    }

    /**
     * Inner so the click listener can reach onFriendClick on the enclosing fragment.
     */
    inner class FriendsAdapter : ItemAdapter<ReferralsResponse.Referral>(R.layout.item_friend) {

        override fun onBindViewHolder(holder: ItemViewHolder, item: ReferralsResponse.Referral) {
            with(holder.itemView) {
                val temp = formatCpsTelOrLogin(item, "*")
                setOnClickListener { onFriendClick(item.id, temp, item.date) }
                findViewById<TextView>(R.id.textView_friend_number).text = temp
                findViewById<TextView>(R.id.textView_date).text = item.date
                findViewById<TextView>(R.id.textView_status).text = item.bonus_text
                // Here bonus_status is non-null and used directly, with no default applied.
                val color = context.resources.getColor(
                    if (item.bonus_status) {
                        R.color.friend_status_positive
                    } else {
                        R.color.friend_status_negative
                    }
                )
                findViewById<TextView>(R.id.textView_status).setTextColor(color)
            }
        }

        // Masks the middle of the phone number or login, keeping the first 4 and last 3 characters
        private fun formatCpsTelOrLogin(item: ReferralsResponse.Referral, replaceCharacter: String): String {
            try {
                // Removes every "_cps" occurrence before masking.
                val tempString = if (item.tel_login.contains("_cps")) {
                    item.tel_login.replace("_cps", "")
                } else {
                    item.tel_login
                }
                // Example: "79123456789" has length 11, so positions 4 to 8 become four asterisks,
                // giving "7912****789". A 7-character value gets an empty replacement and stays
                // unchanged.
                return tempString.trim().replaceRange(
                    4,
                    tempString.length - 3,
                    replaceCharacter.repeat(tempString.length - 7)
                ).toString()

            } catch (e: java.lang.IllegalArgumentException) {
                Log.e(javaClass.simpleName, e.message)
            } catch (e: java.lang.IndexOutOfBoundsException) {
                Log.e(javaClass.simpleName, e.message)
            }
            // Reached when the value is shorter than 7 characters, because repeat gets a negative
            // count and throws IllegalArgumentException, or when the range falls outside the
            // trimmed string. In that case the unmasked original, including any "_cps", is
            // returned.
            return item.tel_login

        }
    }

}
