/*
 * Base activity that injects shared services, shows the sign-in or SMS prompt when the app
 * broadcasts a request for one, turns API errors into toasts and shows or hides the identification
 * banner. onCreate injects the dependencies and builds both receivers. onResume registers the
 * receivers and refreshes the banner, and onPause unregisters them. Coroutines run on the main
 * dispatcher under the activity's job, which onDestroy cancels.
 */
package ru.torlerel.app.ui.activities

import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.Toast

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import ru.torlerel.app.BuildConfig
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.ui.activities.cupis.IdentificationActivity
import ru.torlerel.app.viewmodels.livedata.ApiError

open class BaseTorlerelActivity : AppCompatActivity(), CoroutineScope {
    companion object {
        /**
         * These action strings serve both as the IntentFilter actions and as log tags.
         */
        val ACTION_REAUTH = "action_reauth"
        val ACTION_SMS = "action_sms"
    }

    @Inject protected lateinit var api: TorlerelApi
    @Inject lateinit var torlerelAccountManager: TorlerelAccountManager
        protected set
    @Inject lateinit var authHelper: AuthHelper
        protected set
    @Inject protected lateinit var basketManager: BasketManager

    /**
     * Built in onCreate and registered only between onResume and onPause.
     */
    private lateinit var mAuthReceiver : BroadcastReceiver
    private lateinit var mSmsReceiver : BroadcastReceiver
    /**
     * Found lazily on the first updateIdentification call. If the layout has no such view it stays
     * null, and the lookup runs again on each later call.
     */
    private var mBannerVerification : View? = null

    // single job for the activity, so that onDestroy cancels the running coroutines
    private val job = Job()

    override val coroutineContext: CoroutineContext
        get () = Dispatchers.Main + job

    override fun onCreate (savedInstanceState : Bundle?) {
        super.onCreate (savedInstanceState)

        // Must run before onResume, because the receivers and updateIdentification use the
        // injected fields.
        TorlerelApplication.component.inject(this)
        mAuthReceiver = object : BroadcastReceiver() {
            override fun onReceive(context : Context, intent : Intent) {
                Log.d (ACTION_REAUTH, "receive reauth")
                // The basket count is reset to 0 on every reauth broadcast, even when a sign-in
                // prompt is already showing, since this runs before the isAskingAuth check.
                basketManager.onBasketUpdate(0)
                // Repeated broadcasts start no second prompt while authHelper reports one is being
                // asked.
                if (authHelper.isAskingAuth) return
                AskAuthActivity.start(this@BaseTorlerelActivity)
            }
        }
        mSmsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context : Context, intent : Intent) {
                Log.d (ACTION_SMS, "receive sms broadcast")
                // Same guard as for reauth, using the SMS flag.
                if (authHelper.isAskingSms) return
                AskSmsActivity.start(this@BaseTorlerelActivity)
            }
        }
    }

    override fun onResume () {
        super.onResume()

        // Registered here and unregistered in onPause, so only the resumed activity answers these
        // broadcasts, and only with the app's local broadcast manager, which other apps cannot
        // reach. The two calls must stay paired.
        LocalBroadcastManager.getInstance(this).registerReceiver (mAuthReceiver, IntentFilter(ACTION_REAUTH))
        LocalBroadcastManager.getInstance(this).registerReceiver (mSmsReceiver, IntentFilter(ACTION_SMS))

        updateIdentification()
    }

    override fun onPause () {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver (mAuthReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver (mSmsReceiver)
    }

    /**
     * Null errors are ignored. A string resource id takes priority over the message text, and when
     * both are null no toast is shown.
     */
    val errorObserver = Observer<ApiError> {
        if (it == null) return@Observer
        if (it.code != null && it.code == -1) {
            if (it.resource != null) {
                Toast.makeText (this, it.resource!!, Toast.LENGTH_LONG).show()
            } else if (it.message != null) {
                Toast.makeText (this, it.message, Toast.LENGTH_LONG).show()
            }
            return@Observer
        }

        if (it.resource != null) {
            Toast.makeText (this, it.resource!!, Toast.LENGTH_LONG).show()
        } else if (it.message != null) {
            Toast.makeText (this, it.message, Toast.LENGTH_LONG).show()
        }
    }
    
    /**
     * In CUPIS builds the banner is hidden when no one is logged in or when the restriction info
     * lists any cps entry. Otherwise the account is refreshed and the list checked again. For
     * example, an empty list before and after the refresh makes the banner VISIBLE.
     */
    fun updateIdentification () {
        if (BuildConfig.CUPIS) {
            // The click listener is attached only on the first successful lookup, so it is not set
            // again on each resume.
            if (mBannerVerification == null) {
                mBannerVerification = findViewById(R.id.banner_verification)
                val button = findViewById<Button>(R.id.button_identification_banner)
                button?.setOnClickListener {
                    IdentificationActivity.start(this)
                }
            }
            if (mBannerVerification != null) {
                // This runs on Main through coroutineContext, so the visibility changes happen on
                // the UI thread, and it is cancelled with the job in onDestroy.
                launch {
                    if (api.login == null) {
                        mBannerVerification!!.visibility = View.GONE
                        return@launch
                    }
                    if (torlerelAccountManager.restrictionInfo.value?.cps?.isNotEmpty() == true) {
                        mBannerVerification!!.visibility = View.GONE
                        return@launch
                    }

                    // The blocking account refresh runs on IO. await suspends this coroutine
                    // without blocking the main thread.
                    val updatingAccount = async (Dispatchers.IO) {
                        torlerelAccountManager.updateAccountStateSync()
                    }
                    updatingAccount.await()

                    // The refresh may have filled the restriction info, so the list is checked
                    // again before showing the banner.
                    if (torlerelAccountManager.restrictionInfo.value?.cps?.isNotEmpty() == true) {
                        mBannerVerification!!.visibility = View.GONE
                        return@launch
                    }
                    mBannerVerification!!.visibility = View.VISIBLE
                }
            }
        } else {
            // Non-CUPIS builds always hide the banner if the layout has one.
            if (mBannerVerification == null) mBannerVerification = findViewById(R.id.banner_verification)
            mBannerVerification?.visibility = View.GONE
        }
    }

    fun hideIdentification () {
        // This does nothing until updateIdentification has found the banner.
        mBannerVerification?.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineContext.cancel()
    }
}
