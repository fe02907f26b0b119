/*
 * Base for login screens that may be launched through AccountManager: it reads the authenticator
 * response from the intent extra and marks the request as continued. When the screen finishes, it
 * sends back the bundle stored by setAccountAuthenticatorResult, or a canceled error if none was
 * stored. It also starts and stops the auth prompt in step with onResume and onPause.
 */
package ru.torlerel.app.ui.activities

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle

open class BaseLoginActivity : BaseTorlerelActivity() {

    private var mAccountAuthenticatorResponse: AccountAuthenticatorResponse? = null
    private var mResultBundle: Bundle? = null

    /**
     * Must be called before finish for the result to reach the caller; otherwise finish reports
     * ERROR_CODE_CANCELED.
     */
    fun setAccountAuthenticatorResult(result: Bundle) {
        mResultBundle = result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mAccountAuthenticatorResponse = intent.getParcelableExtra("accountAuthenticatorResponse")
        mAccountAuthenticatorResponse?.onRequestContinued()
    }

    override fun finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse?.onResult(mResultBundle)
            } else {
                mAccountAuthenticatorResponse?.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            }
            // Cleared so a second finish call does not send a second result.
            mAccountAuthenticatorResponse = null
        }
        super.finish()
    }

    override fun onResume() {
        super.onResume()

        authHelper.startAskAuth()
    }


    override fun onPause() {
        super.onPause()

        authHelper.stopAskAuth()
    }
}
