/*
 * Shows a terms text that the user must accept or decline before continuing, and blocks leaving
 * the screen by the back button. The text comes from the account manager's observed restriction
 * info. The screen closes at once if that text is empty. A button tap launches a coroutine that
 * sends the choice to the API off the main thread. On a zero error code, it marks the restriction
 * info as accepted, stores it back, and closes the screen.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ru.torlerel.app.R

class UserAcceptActivity : BaseTorlerelActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accept)
        // The observer receives the current value and any later changes; a null value or empty
        // acceptText also finishes the screen.
        torlerelAccountManager.restrictionInfo.observe(this, Observer {
            if (!TextUtils.isEmpty(it?.acceptText)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.textView_accept_text).text = Html.fromHtml(it!!.acceptText, 0x3f)
                } else {
                    findViewById<TextView>(R.id.textView_accept_text).text = Html.fromHtml(it!!.acceptText)
                }
            } else {
                finish()
            }
        })
        findViewById<Button>(R.id.button_decline).setOnClickListener(this)
        findViewById<Button>(R.id.button_accept).setOnClickListener(this)
    }

    // Back navigation is blocked until the user accepts or declines
    override fun onBackPressed() {
    }

    /**
     * Sends the choice and, only on success, clears not_accepted and closes; any other outcome
     * leaves the screen open.
     */
    suspend fun userAccept(accept: Boolean) {
        val apiResponse = withContext(Dispatchers.IO){
            api.call.accept(accept)
        }
        // Through the safe calls, a null response or a missing error object makes this false.
        if (apiResponse?.error?.err_code == 0) {
            // Changes the held object in place and then passes that same object to
            // setRestrictionInfo; if there is no current value, nothing is stored and the screen
            // stays.
            torlerelAccountManager.restrictionInfo.value?.apply {
                not_accepted = false
            }?.let{
                torlerelAccountManager.setRestrictionInfo(it)
                finish()
            }
        }
    }

    override fun onClick(view: View?) {
        // userAccept suspends here while the API call runs on the IO dispatcher.
        launch {
            val id: Int? = view?.id
            when (id) {
                ru.torlerel.app.cupis.R.id.button_decline -> {
                    userAccept(false)
                }
                ru.torlerel.app.cupis.R.id.button_accept -> {
                    userAccept(true)
                }
            }
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, UserAcceptActivity::class.java)
            // With SINGLE_TOP, a start while this screen is already on top reuses it instead of
            // stacking a second copy.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }
}
