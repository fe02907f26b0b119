/*
 * Hosts a two-page pager with tabs, where page 0 is a SportsFragment and page 1 is a
 * SliceFragment. The pager opens on the second page. The page adapter uses the child fragment
 * manager, so the pages are owned by this fragment.
 */
package ru.torlerel.app.ui.fragments.line

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.view.View

import kotlinx.android.synthetic.main.fragment_live.view.*

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.BaseTorlerelFragment
import ru.torlerel.app.ui.fragments.annotations.Layout
import ru.torlerel.app.ui.fragments.annotations.Title

@Layout(R.layout.fragment_live)
@Title(R.string.title_live)
class LiveFragment : BaseTorlerelFragment() {

    companion object {

        fun newInstance(): LiveFragment {
            val args = Bundle()

            val fragment = LiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    class LiveFragmentAdapter(fm: FragmentManager, private val mContext: Context) : FragmentStatePagerAdapter(fm) {

        /**
         * Position 0 gives SportsFragment.newInstance(true) and position 1 gives
         * SliceFragment.newInstance(null); getCount returns 2, so the pager asks only for these
         * two positions.
         */
        override fun getItem(position: Int): Fragment? {
            var fragment: Fragment? = null

            when (position) {
                0 -> fragment = SportsFragment.newInstance(true)
                1 -> fragment = SliceFragment.newInstance(null)
            }
            return fragment
        }

        override fun getCount(): Int {

            return 2
        }

        /**
         * Titles follow the same order as getItem, with tab_all for position 0 and tab_popular for
         * position 1.
         */
        override fun getPageTitle(position: Int): CharSequence {
            var title = -1

            when (position) {
                0 -> title = R.string.tab_all
                1 -> title = R.string.tab_popular
            }

            return mContext.getString(title)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val adapter = LiveFragmentAdapter(childFragmentManager, context!!)
        this.view.viewpager.adapter = adapter
        // setupWithViewPager builds the tabs from getPageTitle and keeps the tab selection and the
        // pager page in sync.
        this.view.tabs.setupWithViewPager(this.view.viewpager)

        // Selecting tab 1 after linking makes the pager open on the second page instead of the
        // first.
        val tab = this.view.tabs.getTabAt(1)
        tab!!.select()
    }
}
