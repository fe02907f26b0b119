/*
 * Drives an identification screen around the restrictionInfo value held by torlerelAccountManager.
 * Tapping the instruction text opens FullIdentificationActivity, and the goto button opens
 * NewIdentificationActivity. The identification button requests an SMS on the IO dispatcher and
 * then reads restrictionInfo once, closing the screen if it reports approval. An observer on the
 * same restrictionInfo shows or hides both buttons together whenever it changes.
 */
package ru.torlerel.app.ui.activities.cupis

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.R
import ru.torlerel.app.ui.activities.BaseTorlerelActivity

class IdentificationActivity : BaseTorlerelActivity() {

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The toolbar Up arrow just finishes this activity, returning to whatever screen started it
     * rather than to a declared parent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identification)
        // The double-bang throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<TextView>(R.id.textView_instruction).setOnClickListener {
            FullIdentificationActivity.start(this)
        }

        findViewById<Button>(R.id.button_identification).setOnClickListener {
            launch {
                // askSms runs off the main thread, and await suspends the coroutine until it
                // returns, so the approval check below only runs after the request has finished.
                async(Dispatchers.IO) {
                    authHelper.askSms()
                }.await()

                val restrictionList = torlerelAccountManager.restrictionInfo.value
                // A null value or an approve of false or null leaves the screen open.
                if (restrictionList?.approve == true) {
                    finish()
                }
            }
        }

        // Identification buttons are shown only to a logged-in user without a CUPIS id
        torlerelAccountManager.restrictionInfo.observe(this, Observer {
            // Buttons appear only when logged in and cps is null or empty; for example, cps of ""
            // shows them, while any non-empty cps or a logged-out user hides both.
            if (api.isLoggedIn() && it?.cps.isNullOrEmpty()) {
                findViewById<Button>(R.id.button_identification).visibility = View.VISIBLE
                findViewById<Button>(R.id.button_identification_goto).visibility = View.VISIBLE
            } else {
                findViewById<Button>(R.id.button_identification).visibility = View.GONE
                findViewById<Button>(R.id.button_identification_goto).visibility = View.GONE
            }
        })

        findViewById<Button>(R.id.button_identification_goto).setOnClickListener {
            NewIdentificationActivity.start(this)
        }
    }

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, IdentificationActivity::class.java)
            context.startActivity(starter)
        }
    }
}
