package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

/**
 * The betting rules page (builds without CUPIS; CUPIS opens the same address in the browser). The
 * page at the remote rules address is requested with a POST of the platform, language and, for a
 * logged-in user, the session.
 */
class RulesActivity : BaseTorlerelActivity() {

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, RulesActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
        setContentView(R.layout.activity_web)
        setTitle(R.string.nav_rules)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()

        val url = remoteConfig.getTextConfig().rulesUrl
        launch {
            // The session may need a network request, so it is read off the main thread.
            val postData = async(Dispatchers.IO) { api.call.getRulesData(api.sessionId) }.await()
            webView.postUrl(url, postData)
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
