/*
 * Hosts the referrals screen as two swipeable tabs, invite and friends, which a nested pager
 * adapter builds. onViewCreated attaches the adapter to the pager, links the tab layout to it and
 * selects the first tab. The resume and pause callbacks hide and then restore the host activity's
 * identification.
 */
package ru.torlerel.app.ui.fragments.referrals

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.view.View

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.BaseTorlerelActivity
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title

@Layout(R.layout.fragment_referrals_container)
@Title(R.string.referrals_activity_title)
class ReferralsContainerFragment : BaseTorlerelFragment() {
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // childFragmentManager is used because the pages live inside this fragment rather than
        // directly in the activity.
        val sectionsPagerAdapter = ReferralsFragmentAdapter(childFragmentManager, requireContext())
        this.view!!.findViewById<ViewPager>(R.id.viewpager).adapter = sectionsPagerAdapter

        // setupWithViewPager creates the tabs from the adapter and takes their titles from
        // getPageTitle.
        this.view!!.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(this.view!!.findViewById<ViewPager>(R.id.viewpager))
        this.view!!.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
    }

    class ReferralsFragmentAdapter (fm: FragmentManager, private val mContext: Context) : FragmentStatePagerAdapter(fm){

        /**
         * Builds a new page for position 0 (invite) or 1 (friends).
         */
        override fun getItem(position: Int): Fragment? {
            return when (position) {
                0 -> InviteFragment.newInstance()
                1 -> FriendsFragment.newInstance()
                else -> null
            }
        }

        /**
         * Must stay equal to the number of positions that getItem and getPageTitle handle.
         */
        override fun getCount(): Int {
            return 2
        }

        /**
         * Maps a position to a string resource, so position 1 gives the my-friends title.
         */
        override fun getPageTitle(position: Int): CharSequence {

            val title = when (position) {
                0 -> R.string.referrals_invite_title
                1 -> R.string.referrals_my_friends_title
                else -> -1
            }

            return mContext.getString(title)
        }

    }

    /**
     * Identification stays hidden only while this screen is resumed and is restored in onPause.
     * The cast requires the host to be a BaseTorlerelActivity.
     */
    override fun onResume() {
        super.onResume()
        (activity as BaseTorlerelActivity).hideIdentification()
    }

    override fun onPause() {
        super.onPause()
        (activity as BaseTorlerelActivity).updateIdentification()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ReferralsContainerFragment()
    }


}
