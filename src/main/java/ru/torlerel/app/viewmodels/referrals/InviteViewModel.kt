/*
 * Loads the referral code and lets the user copy it to the clipboard or share it through the
 * system chooser. The injected API reaches the inner CodeLiveData via the ApiProvider api
 * property, and refcode maps its response to the data string. copyCode and shareCode both read
 * refcode.value and do nothing while it is null or empty. A Transformations.map result only
 * updates while it has an observer, so they act only after a code has arrived and refcode is
 * observed.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralCodeResponse
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class InviteViewModel(application: Application) : AndroidViewModel(application), BaseApiLiveData.ApiProvider {

    @Inject
    protected lateinit var _api: TorlerelApi
    @Inject
    protected lateinit var remoteConfig: TorlerelRemoteConfig
    @Inject
    protected lateinit var reports: Reports

    private val codeLiveData: CodeLiveData

    val refcode: LiveData<String?>

    init {
        TorlerelApplication.component.inject(this)
        codeLiveData = CodeLiveData()
        refcode = Transformations.map(codeLiveData) { it?.data }
    }

    fun copyCode() {
        if (!TextUtils.isEmpty(refcode.value)) {
            val clipboard = getApplication<TorlerelApplication>().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("refcode", refcode.value)
            // Setting primaryClip replaces whatever the clipboard held before.
            clipboard.primaryClip = clip
            Toast.makeText(getApplication(), R.string.referrals_toast_copy, Toast.LENGTH_SHORT).show()
        }
    }

    fun shareCode() {
        if (!TextUtils.isEmpty(refcode.value)) {
            val context = getApplication<TorlerelApplication>()
            // inviteText is a format string whose placeholder receives the code; String.format
            // applies the default locale.
            val text = String.format(remoteConfig.getTextConfig().inviteText, refcode.value)
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, text)
            sendIntent.type = "text/plain"
            // Starting an activity from the application context, which has no activity task, needs
            // FLAG_ACTIVITY_NEW_TASK, so the chooser that wraps this intent sets the flag as well.
            sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val chooser = Intent.createChooser(sendIntent, context.getString(R.string.referrals_button_share))
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(chooser)

            // The non-null assertion holds because the isEmpty check above already rejected null.
            reports.onInvite(refcode.value!!)
        }
    }

    override val api: TorlerelApi get() = _api

    private inner class CodeLiveData : BaseApiLiveData<ReferralCodeResponse>(this@InviteViewModel, null) {

        override fun makeRequest(): ReferralCodeResponse? = _api.call.getReferralCode()

        override fun onActive() {
            super.onActive()
            // only request the code when none has been loaded yet
            val value = value
            if (TextUtils.isEmpty(value?.data)) {
                update()
            }
        }
    }
}
