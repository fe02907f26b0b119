/*
 * A preference whose summary says whether the user's email is approved. The value is read once, at
 * construction, from the injected account manager, and it is not refreshed afterwards.
 */
package ru.torlerel.app.ui.preference

import android.content.Context
import android.support.v7.preference.Preference
import android.util.AttributeSet

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager

class EmailPreference(context: Context, attributeSet: AttributeSet) : Preference(context, attributeSet) {

    @Inject
    lateinit var accountManager: TorlerelAccountManager

    init {
        initPref()
    }

    private fun initPref() {
        // Injection must run before accountManager is read, because reading a lateinit property
        // before it is set throws.
        TorlerelApplication.component.inject(this)
        // Missing user info and a null approval flag are both treated as not approved.
        val userInfo = if (accountManager.userInfo.value?.emailApprove != null) {
            if (accountManager.userInfo.value?.emailApprove!!) {
                context.getString(R.string.email_approved_string)
            } else {
                context.getString(R.string.email_not_approved_string)
            }
        } else {
            context.getString(R.string.email_not_approved_string)
        }
        summary = userInfo
    }
}
