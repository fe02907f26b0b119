/*
 * Full-screen host for the basket. It sets a plain container layout and places a BasketFragment in
 * it. It inherits the broadcast handling and identification banner of BaseTorlerelActivity, and
 * the companion start helper opens it from any Context.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.MenuItem

import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.basket.BasketFragment

class BasketActivity : BaseTorlerelActivity() {

    override fun onCreate (savedInstanceState : Bundle?) {
        super.onCreate (savedInstanceState)

        setContentView (R.layout.activity_container)

        // A fragment is added only when the container is empty or holds another type. A
        // BasketFragment restored after recreation is kept and not replaced.
        if (supportFragmentManager.findFragmentById(R.id.container) == null || (supportFragmentManager.findFragmentById(R.id.container) !is BasketFragment)) {
            val fragment : Fragment = BasketFragment.newInstance ()

            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up pops an entry from the framework fragment manager's back stack when there is
                // one and otherwise finishes. Either way, the item still goes on to the
                // superclass.
                val fm = fragmentManager
                if (fm.backStackEntryCount > 0) {
                    fm.popBackStack()
                } else {
                    finish()
                }
                return super.onOptionsItemSelected(item)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {

        fun start (context : Context) {
            val starter = Intent (context, BasketActivity::class.java)
            context.startActivity (starter)
        }

    }

}
