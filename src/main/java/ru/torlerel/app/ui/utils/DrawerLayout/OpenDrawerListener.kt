/*
 * Adapts DrawerLayout.DrawerListener so the caller supplies one lambda, run with the drawer view
 * whenever a drawer finishes opening; other drawer events do nothing.
 */
package ru.torlerel.app.ui.utils.DrawerLayout

import android.support.v4.widget.DrawerLayout
import android.view.View

class OpenDrawerListener(val block: (View) -> Unit) : DrawerLayout.DrawerListener {
    override fun onDrawerStateChanged(newState: Int) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerOpened(drawerView: View) {
        block(drawerView)
    }
}
