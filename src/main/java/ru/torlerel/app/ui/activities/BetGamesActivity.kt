/*
 * Sets up the WebView, then runs the access request on the IO dispatcher and waits for its result
 * on the coroutine started by launch. Only an err_code of exactly 0 lets the page load. A missing
 * response or error also takes the refusal branch, which shows a message and finishes.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.R

/**
 * The bet games screen (drawer item nav_bet_games). It asks the server for the user's games
 * access (/api/getbetgames) and shows the games page it names; a refusal is shown and closes the screen.
 */
class BetGamesActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, BetGamesActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setTitle(R.string.nav_bet_games)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()

        launch {
            val response = async(Dispatchers.IO) { api.call.getBetGames() }.await()
            // With a null response or error, err_code is null, which is not 0, so this branch is
            // taken. Its message is then empty and the network error text is shown.
            if (response?.error?.err_code != 0) {
                val message = response?.error?.err_desc
                if (message.isNullOrEmpty()) {
                    Toast.makeText(this@BetGamesActivity, R.string.error_network, Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this@BetGamesActivity, message, Toast.LENGTH_LONG).show()
                }
                finish()
            } else {
                // A success reply without a url leaves the WebView blank instead of closing the
                // screen.
                response?.data?.url?.let { webView.loadUrl(it) }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
