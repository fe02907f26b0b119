/*
 * Reads the chat settings from the starting intent, builds the chat address from them and loads it
 * into the WebView, or restores the saved WebView state after the activity is recreated. Page file
 * requests go through onShowFileChooser, which stores the page's callback in fileCallback and
 * opens a system picker. onActivityResult then answers that callback. The back key first walks
 * back through the page history before it closes the screen.
 */
package ru.torlerel.app.livechat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.File

import ru.torlerel.app.R

/**
 * The support chat: the chat page of the given licence and group, opened in a WebView with the
 * visitor's name, e-mail and login/VIP status. Files the page asks for are picked from the device.
 */
class ChatWindowActivity : AppCompatActivity() {

    companion object {
        const val KEY_LICENCE = "licence"
        const val KEY_GROUP = "group"
        const val KEY_NAME = "name"
        const val KEY_EMAIL = "email"
        const val KEY_LOGIN = "login"
        const val KEY_VIP = "vip"

        private const val REQUEST_FILE = 21

        /**
         * Email and login may be null; chatUrl leaves out an empty name or e-mail and puts an
         * empty login into the custom parameters.
         */
        fun start(context: Context, licence: String, group: String, name: String, email: String?, login: String?, vip: Boolean) {
            val starter = Intent(context, ChatWindowActivity::class.java)
            starter.putExtra(KEY_LICENCE, licence)
            starter.putExtra(KEY_GROUP, group)
            starter.putExtra(KEY_NAME, name)
            starter.putExtra(KEY_EMAIL, email)
            starter.putExtra(KEY_LOGIN, login)
            starter.putExtra(KEY_VIP, vip)
            context.startActivity(starter)
        }
    }

    /**
     * The page's pending file request. It is set when the chooser opens and cleared once it has
     * been answered.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        setTitle(R.string.nav_live_chat)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams?): Boolean {
                // An earlier request that was never answered gets null first, so each callback
                // from the page is answered once before a new one replaces it.
                fileCallback?.onReceiveValue(null)
                fileCallback = callback
                val pick = Intent(Intent.ACTION_GET_CONTENT)
                pick.addCategory(Intent.CATEGORY_OPENABLE)
                pick.type = "*/*"
                // Returning true tells the WebView that the app shows the chooser and will answer
                // the callback itself. The request code ties the result back to onActivityResult.
                startActivityForResult(Intent.createChooser(pick, null), REQUEST_FILE)
                return true
            }
        }

        // A restored state keeps the page and its history, so the chat address is loaded only on a
        // fresh start.
        if (savedInstanceState == null) {
            webView.loadUrl(chatUrl())
        } else {
            webView.restoreState(savedInstanceState)
        }
    }

    /**
     * The chat page address with the group and the visitor's details as query parameters. The
     * login and VIP status go as custom parameters, "login=...;vip=...".
     */
    private fun chatUrl(): String {
        // The licence is filled into the livechat_url format string; a missing licence becomes an
        // empty string.
        val builder = Uri.parse(getString(R.string.livechat_url, intent.getStringExtra(KEY_LICENCE) ?: "")).buildUpon()
        val group = intent.getStringExtra(KEY_GROUP)
        if (!group.isNullOrEmpty()) builder.appendQueryParameter("group", group)
        val name = intent.getStringExtra(KEY_NAME)
        if (!name.isNullOrEmpty()) builder.appendQueryParameter("name", name)
        val email = intent.getStringExtra(KEY_EMAIL)
        if (!email.isNullOrEmpty()) builder.appendQueryParameter("email", email)
        val login = intent.getStringExtra(KEY_LOGIN)
        // This parameter is always added. For example, no login and vip false give
        // "login=;vip=false".
        builder.appendQueryParameter("params", "login=${login ?: ""};vip=${intent.getBooleanExtra(KEY_VIP, false)}")
        return builder.build().toString()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<WebView>(R.id.webview).saveState(outState)
    }

    /**
     * Hands the picked file to the page as a file uri where its path can be resolved, otherwise as
     * the content uri itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_FILE) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        val uri = data?.data
        val result = if (resultCode == Activity.RESULT_OK && uri != null) {
            val path = UriPathResolver.resolvePath(this, uri)
            arrayOf(if (path != null) Uri.fromFile(File(path)) else uri)
        } else null
        fileCallback?.onReceiveValue(result)
        // Cleared so that the next chooser does not answer this callback again.
        fileCallback = null
    }

    override fun onBackPressed() {
        val webView = findViewById<WebView>(R.id.webview)
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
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
