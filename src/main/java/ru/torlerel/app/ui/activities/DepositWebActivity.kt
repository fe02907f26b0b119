/*
 * Opens a server payment form in a WebView, either a deposit or a withdrawal depending on the type
 * extra that the companion's start puts in the launching Intent. onCreate reads the extras,
 * configures the WebView and builds the form URL. It then fetches the session id on Dispatchers.IO
 * and passes the completed URL to setUrl back on the main thread. DepositWebViewClient watches
 * redirects for "fail" or "success" and reports finished payments, and onPause asks the account
 * manager to refresh the balance.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import java.util.HashMap
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.reports.Reports

class DepositWebActivity : BaseTorlerelActivity() {

    /**
     * Set from the Intent extras; when it is null, the reports below receive an empty string
     * instead.
     */
    private var mPayKey: String? = null
    /**
     * Stays 0 when no type extra was passed. Then neither URL branch in onCreate matches, no title
     * is set, and a success redirect goes to the withdrawal report.
     */
    private var mType: Int = 0
    /**
     * Guard that lets setUrl load only the first URL it receives.
     */
    private var mUrlSetted = false

    @Inject
    protected lateinit var reports: Reports

    // HTTP basic auth credentials used on staging builds
    private val basicAuthUser = "apiaccess"
    private val basicAuthPassword = "YOUR_API_PASSWORD"

    /**
     * Header value built once: "Basic " followed by the Base64 of user:password without line
     * breaks. setUrl sends it only on staging builds.
     */
    protected val basic = "Basic " + Base64.encodeToString("$basicAuthUser:$basicAuthPassword".toByteArray(), Base64.NO_WRAP)

    companion object {
        val KEY_PAY_KEY = "pay_key"
        val KEY_TYPE = "type"
        val TYPE_DEPOSIT = 1
        val TYPE_WITHDRAW = 2

        fun start(context: Context, type: Int, pay_key: String) {
            val starter = Intent(context, DepositWebActivity::class.java)
            starter.putExtra(KEY_TYPE, type)
            starter.putExtra(KEY_PAY_KEY, pay_key)
            context.startActivity(starter)
        }
    }

    internal inner class DepositWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            // "fail" is tested first, so a URL containing both words counts as a failure.
            // Returning false lets the WebView load every URL itself.
            if (url!!.contains("fail")) {
                Log.d(javaClass.simpleName, "Redirect on fail")
            } else if (url.contains("success")) {
                Log.d(javaClass.simpleName, "Redirect on success")
                if (mType == TYPE_DEPOSIT) {
                    val email = torlerelAccountManager.userInfo.value?.login ?: ""
                    val payKey = mPayKey ?: ""
                    reports.onPayCompleted(email,payKey)
                } else {
                    val email = torlerelAccountManager.userInfo.value?.login ?: ""
                    val payKey = mPayKey ?: ""
                    reports.onWithdraw(email, payKey)
                }
            }

            return false
        }

        override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler?, host: String?, realm: String?) {
            // Only staging builds answer the server's auth challenge, using the same credentials
            // as the header.
            if (BuildConfig.STAGING) {
                handler?.proceed(basicAuthUser, basicAuthPassword)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        TorlerelApplication.component.inject(this)

        // Both extras are read only when the type key is present, so the TYPE_DEPOSIT default of
        // getIntExtra never takes effect here.
        if (intent != null && intent.extras != null && intent.extras.containsKey(KEY_TYPE)) {
            mType = intent.getIntExtra(KEY_TYPE, TYPE_DEPOSIT)
            mPayKey = intent.extras.getString(KEY_PAY_KEY)
        }

        val webView = findViewById<WebView>(R.id.webview)
        val webSettings = webView.settings
        webSettings.setJavaScriptEnabled(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        webSettings.setAppCacheEnabled(false)
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(
                    webView
                    , true)
        }

        webView.setWebViewClient(DepositWebViewClient())

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // Example: a deposit with pay key "card" gives baseUrl +
        // "/api/pay/in/form?pay-sys=card&lang_id=" + langId + "&platforma=CUPISA2&session=", and
        // the session id is appended later.
        val url = StringBuilder()
        if (mType == TYPE_DEPOSIT) {
            url.append(api.baseUrl + "/api/pay/in/form");
            setTitle(R.string.title_deposit);
        } else if (mType == TYPE_WITHDRAW) {
            url.append(api.baseUrl + "/api/pay/out/form");
            setTitle(R.string.title_withdraw);
        }
        var urlStr = url.append("?pay-sys=" + mPayKey
                + "&lang_id=" + api.langId
                + "&platforma=CUPISA2&session=").toString()

        // api.sessionId is read off the main thread, and the URL is then completed and loaded
        // after the await resumes.
        launch {
            // background thread
            var sessionId = async(Dispatchers.IO) { api.sessionId }.await()
            // main thread
            urlStr += sessionId
            setUrl(urlStr)
        }
        // A payment attempt is reported only for deposits, once per onCreate, before the form has
        // loaded.
        if (mType == TYPE_DEPOSIT) {
            val email = torlerelAccountManager.userInfo.value?.login ?: ""
            reports.onPayTry(email,mPayKey ?: "")
        }
    }

    /**
     * On staging builds the Authorization header travels with the first request.
     */
    fun setUrl(url: String) {
        if (!mUrlSetted) {
            if (BuildConfig.STAGING) {
                val header = HashMap<String, String>()
                header["Authorization"] = basic
                findViewById<WebView>(R.id.webview).loadUrl(url, header)
            } else {
                findViewById<WebView>(R.id.webview).loadUrl(url)
            }

            mUrlSetted = true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * The balance refresh runs every time the activity pauses, including when the user leaves the
     * payment page.
     */
    override fun onPause() {
        torlerelAccountManager.updateUserBalance()
        super.onPause()
    }

}
