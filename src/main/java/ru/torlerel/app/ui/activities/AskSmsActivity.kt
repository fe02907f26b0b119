/*
 * Shows a dialog-styled screen that asks for an SMS code: each time it resumes it requests the
 * code, and the OK button submits what the user typed. authHelper.startAskSms and stopAskSms
 * bracket the time the screen is in the foreground. Network calls run on the IO dispatcher inside
 * coroutines tied to one Job, and their results are handled on the main thread. A successful check
 * stores RestrictionInfo(true, wal_id, null), reports it and finishes, while each failure code
 * gets its own handling.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.utils.reports.Reports

class AskSmsActivity : AppCompatActivity(), View.OnClickListener, CoroutineScope {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity, such
         * as the application or a service.
         */
        fun start(context: Context) {
            val starter = Intent(context, AskSmsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(starter)
        }
    }

    @Inject
    protected lateinit var api: TorlerelApi
    @Inject
    protected lateinit var authHelper: AuthHelper
    @Inject
    protected lateinit var torlerelAccountManager: TorlerelAccountManager
    @Inject
    protected lateinit var reports: Reports

    /**
     * Set to true only after cpsAuth returns, and never reset, so repeated onResume calls on the
     * same instance do not resend the SMS unless the repeat button forces it.
     */
    var mSmsSended: Boolean = false

    // обработчик корутин API и управление их временем жизни
    private val job = Job()
    /**
     * The Main dispatcher lets the coroutine bodies touch views and show toasts, and the shared
     * job lets onDestroy cancel every pending request at once.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)

        title = ""

        // Keeps the dialog-styled window from closing when the user touches outside it, so the
        // code step cannot be skipped that way.
        setFinishOnTouchOutside(false)

        setContentView(R.layout.activity_dialog_sms)

        findViewById<View>(R.id.button_ok).setOnClickListener(this)
        findViewById<View>(R.id.button_repeat).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.button_ok -> run {
                // An empty field sends no request and gives no feedback.
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.editText_code)!!.text))
                    this.checkSms(findViewById<EditText>(R.id.editText_code)!!.text.toString())
            }
            R.id.button_repeat -> this.sendSms(true)
        }
    }

    override fun onResume() {
        authHelper.startAskSms()

        // Runs on every resume, but the mSmsSended check inside sendSms makes only the first
        // resume actually call cpsAuth.
        this.sendSms()

        super.onResume()
    }


    override fun onPause() {
        authHelper.stopAskSms()

        super.onPause()
    }

    private fun sendSms(force: Boolean = false) {
        launch {
            if (mSmsSended && !force) {
                return@launch
            }
            // The request runs on IO, and await resumes on Main before the flag is set; a
            // cancelled job leaves the flag false.
            async(context = Dispatchers.IO) {
                api.call.cpsAuth()
            }.await()
            mSmsSended = true
        }
    }

    private fun checkSms(code: String) {
        launch {
            val response = async(context = Dispatchers.IO) {
                api.call.cpsSmscheck(code)
            }.await()
            // A null response is shown as a network error, and the screen stays open so the user
            // can retry.
            if (response == null) {
                Toast.makeText(this@AskSmsActivity, R.string.error_network, Toast.LENGTH_LONG).show()
            } else {
                // Success needs both a non-null data and an auth_result equal to "authorized";
                // anything else falls to the err_code branches.
                if (response.data != null && "authorized" == response.data.auth_result) {
                    torlerelAccountManager.setRestrictionInfo(RestrictionInfo(true, response.data.wal_id, null))

                    val login = torlerelAccountManager.userInfo.value?.login
                    reports.onIndefication(login)

                    finish()
                } else {
                    // Code 83 clears the input and lets the user try again. Code 82 stores
                    // RestrictionInfo(false, null, null), reports the failure and closes on OK.
                    // Any other code shows err_desc and also closes on OK.
                    if (response.err_code == 83) {
                        findViewById<EditText>(R.id.editText_code).setText("")
                        Toast.makeText(this@AskSmsActivity, R.string.error_code_not_valid, Toast.LENGTH_LONG).show()
                    } else if (response.err_code == 82) {
                        torlerelAccountManager.setRestrictionInfo(RestrictionInfo(false, null, null))

                        val login = torlerelAccountManager.userInfo.value?.login
                        reports.onIndeficationFailed(login)

                        AlertDialog.Builder(this@AskSmsActivity)
                                .setMessage(R.string.identification_text_not_identificated)
                                .setPositiveButton(R.string.dialog_ok) { dialog, which -> finish() }
                                .show()
                    } else {
                        AlertDialog.Builder(this@AskSmsActivity)
                                .setMessage(response.err_desc)
                                .setPositiveButton(R.string.dialog_ok) { dialog, which -> finish() }
                                .show()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling after super.onDestroy stops coroutines still waiting on the network, so they
        // do not touch a destroyed activity.
        this.job.cancel()
    }
}
