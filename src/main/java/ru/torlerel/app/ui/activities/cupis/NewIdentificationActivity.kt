/*
 * Shows the identification form in the container and puts an up arrow on the action bar. The arrow
 * simply finishes the screen; closing the screen after the form is accepted is left to the
 * fragment.
 */
package ru.torlerel.app.ui.activities.cupis

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.BaseTorlerelActivity

/**
 * Identification by documents: hosts NewIdentificationFragment, which sends the form and closes
 * this screen when the server has accepted it.
 */
class NewIdentificationActivity : BaseTorlerelActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setTitle(R.string.nav_identification)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // A fragment restored after recreation is kept, so the form keeps its entered state and is
        // not added twice.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, NewIdentificationFragment.newInstance())
                    .commit()
        }
    }

    /**
     * Up is handled by finish, so it returns to whichever screen started this one.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        /**
         * No extras are passed; the fragment needs nothing from the intent.
         */
        fun start(context: Context) {
            val starter = Intent(context, NewIdentificationActivity::class.java)
            context.startActivity(starter)
        }
    }
}
