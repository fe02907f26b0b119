/*
 * Hosts the e-mail settings screen. It shows the account's e-mail and approval state from
 * torlerelAccountManager.userInfo and swaps EmailActionsFragment instances, each keyed by a mode
 * string, into R.id.container. The mode depends on the pending emailActionType and on whether
 * isTimerExpired still treats its prevEmailChangesTime as running, so an unfinished set, change or
 * verify step is resumed rather than restarted. Screens change from three places: the first
 * routing in onCreate, the two buttons in onClick, and EmailActionsViewModel LiveData flags that
 * push the next step or clear the back stack on success.
 */
package ru.torlerel.app.ui.activities.cupis

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.ui.activities.BaseTorlerelActivity
import ru.torlerel.app.ui.fragments.EmailActionsFragment
import ru.torlerel.app.viewmodels.EmailActionsViewModel
import ru.torlerel.app.viewmodels.EmailActionsViewModel.ActionType
import ru.torlerel.app.viewmodels.EmailActionsViewModel.Companion.isTimerExpired
import ru.torlerel.app.viewmodels.livedata.ApiError

/**
 * Implements View.OnClickListener so both buttons share one handler, onClick, which dispatches by
 * view id.
 */
class EmailActionsActivity: BaseTorlerelActivity(), View.OnClickListener {

    /**
     * Set in onCreate through ViewModelProviders, so the same instance and its LiveData values
     * survive configuration changes of this activity.
     */
    private lateinit var emailActionsViewModel: EmailActionsViewModel

    companion object {

        private val IS_EMAIL_SETTING_EXTRA = "set_email"

        /**
         * Passes isEmailSetting as an extra. With false, or with no extra at all, onCreate adds no
         * initial fragment and the container stays empty until a button is tapped.
         */
        fun start(context: Context, isEmailSetting: Boolean) {
            val starter = Intent(context, EmailActionsActivity::class.java)
            starter.putExtra(IS_EMAIL_SETTING_EXTRA, isEmailSetting)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_actions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        emailActionsViewModel = ViewModelProviders.of(this).get(EmailActionsViewModel::class.java)

        // Runs only on first creation, because after recreation the FragmentManager restores the
        // fragments it already had. A second commit would stack a duplicate step.
        if(savedInstanceState == null && intent.getBooleanExtra(IS_EMAIL_SETTING_EXTRA, false)) {
            torlerelAccountManager.userInfo.value?.let {
                // A pending action counts only while its timer runs. For example, emailActionType
                // == CHANGE.type with an unexpired time opens "sendCodesOnChange". The same type
                // with an expired time falls through to "set".
                if(it.emailActionType != null && it.prevEmailChangesTime != null &&
                    !isTimerExpired(it.prevEmailChangesTime!!) && (it.emailActionType == ActionType.VERIFY.type ||
                                it.emailActionType == ActionType.SET.type || it.emailActionType == ActionType.CHANGE.type)) {
                    // These resumed steps go on the back stack, so Back removes them and restores
                    // the container as it was before the step.
                    if (it.emailActionType == ActionType.CHANGE.type) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, EmailActionsFragment.newInstance("sendCodesOnChange"))
                            .addToBackStack("sendCodesOnChange").commit()
                    } else if(it.emailActionType == ActionType.VERIFY.type) {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                            .addToBackStack("verify").commit()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .replace(R.id.container, EmailActionsFragment.newInstance("sendCode"))
                            .addToBackStack("sendCode").commit()
                    }
                } else {
                    // The "set" screen is committed without addToBackStack, so it is the base
                    // content and Back does not pop it.
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, EmailActionsFragment.newInstance("set"))
                        .commit()
                }
            } ?: run {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("set"))
                    .commit()
            }
        }

        // The lambda argument is ignored and the current value is read again. Both views refresh
        // on every userInfo emission, including the reset done by the error observer.
        torlerelAccountManager.userInfo.observe(this, Observer<UserInfo> {
            findViewById<TextView>(R.id.email_value).text = torlerelAccountManager.userInfo.value?.email
            findViewById<TextView>(R.id.email_status_value).text =
                torlerelAccountManager.userInfo.value!!.emailApprove?.let {
                    if (it) getString(R.string.email_approved_string) else getString(R.string.email_not_approved_string)
                } ?: getString(R.string.email_not_approved_string)
            // The approve button is hidden only when emailApprove is true; otherwise it is shown.
            if(torlerelAccountManager.userInfo.value != null &&
                torlerelAccountManager.userInfo.value?.emailApprove ?: null != null &&
                torlerelAccountManager.userInfo.value!!.emailApprove!!) {
                findViewById<Button>(R.id.approve_email_button).visibility = View.GONE
            } else {
                findViewById<Button>(R.id.approve_email_button).visibility = View.VISIBLE
            }
        })

        findViewById<Button>(R.id.change_email_button).setOnClickListener(this)
        findViewById<Button>(R.id.approve_email_button).setOnClickListener(this)

        // Fires after a verification request succeeds and opens the code entry step. Only a true
        // value acts. Null or false is ignored.
        emailActionsViewModel.codeSentOnVerifyLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                    .addToBackStack("verify").commit()
            }
        })

        emailActionsViewModel.approveLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry, undoing all the pushed steps in one call.
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })

        // Setting the e-mail succeeded, so all pushed steps are cleared in the same way as after
        // approval.
        emailActionsViewModel.emailSetLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })

        // Changing the e-mail succeeded, so all pushed steps are cleared as well.
        emailActionsViewModel.emailChangedLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        })

        // A code was sent for setting the e-mail, so the code entry step "sendCode" is pushed.
        emailActionsViewModel.codeSentLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("sendCode"))
                    .addToBackStack("sendCode").commit()
            }
        })

        // Codes were sent for a change, so the "sendCodesOnChange" step is pushed.
        emailActionsViewModel.codesSentLiveData.observe(this, Observer<Boolean> {
            if(it != null && it) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailActionsFragment.newInstance("sendCodesOnChange"))
                    .addToBackStack("sendCodesOnChange").commit()
            }
        })

        emailActionsViewModel.error.observe(this, Observer<ApiError> {
            it?.let { apiError ->
                val code = apiError.code
                val resource = apiError.resource
                val message = apiError.message
                // In both branches a resource id takes priority over the message text. If both are
                // null no toast is shown, but the reset below still runs.
                if(code != null && code == -1) {
                    when {
                        resource != null -> Toast.makeText(this@EmailActionsActivity, resource, Toast.LENGTH_LONG).show()
                        message != null -> Toast.makeText(this@EmailActionsActivity, message, Toast.LENGTH_LONG).show()
                    }
                } else {
                    when {
                        resource != null -> Toast.makeText(this@EmailActionsActivity, resource, Toast.LENGTH_LONG).show()
                        message != null -> Toast.makeText(this@EmailActionsActivity, message, Toast.LENGTH_LONG).show()
                    }
                }
                // After every error the pending e-mail action is reset (type 0, time 0). The merge
                // keeps the other fields, and the userInfo observer above runs again.
                torlerelAccountManager.setUserInfo(UserInfo(null, null, null, null, null, null, null, null, null, 0, 0L))
            }
        })
    }

    /**
     * Reads userInfo.value at click time. Each branch resumes a pending step while its timer runs
     * and otherwise starts a new one.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            // An approved address goes into the change flow.
            ru.torlerel.app.cupis.R.id.change_email_button -> {
                if (torlerelAccountManager.userInfo.value?.emailApprove != null && torlerelAccountManager.userInfo.value?.emailApprove!!) {
                    when {
                        // A CHANGE action whose timer is still running resumes code entry instead
                        // of asking for a new address again.
                        torlerelAccountManager.userInfo.value?.emailActionType != null &&
                                torlerelAccountManager.userInfo.value?.emailActionType == ActionType.CHANGE.type &&
                                torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null &&
                                !isTimerExpired(torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!) -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.container, EmailActionsFragment.newInstance("sendCodesOnChange"))
                                .addToBackStack("sendCodesOnChange").commit()
                        }
                        else -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.container, EmailActionsFragment.newInstance("change"))
                                .addToBackStack("change").commit()
                        }
                    }
                } else if (torlerelAccountManager.userInfo.value?.emailApprove != null && !torlerelAccountManager.userInfo.value?.emailApprove!!) {
                    when {
                        // This mirrors the change case for SET. An unexpired SET resumes
                        // "sendCode", and anything else starts "set".
                        torlerelAccountManager.userInfo.value?.emailActionType != null &&
                                torlerelAccountManager.userInfo.value?.emailActionType == ActionType.SET.type &&
                                torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null &&
                                !isTimerExpired(torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!) -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.container, EmailActionsFragment.newInstance("sendCode"))
                                .addToBackStack("sendCode").commit()
                        }
                        else -> {
                            supportFragmentManager.beginTransaction()
                                .replace(R.id.container, EmailActionsFragment.newInstance("set"))
                                .addToBackStack("set").commit()
                        }
                    }
                }
            }
            ru.torlerel.app.cupis.R.id.approve_email_button -> {
                // A VERIFY action whose timer is still running opens code entry directly without a
                // new request.
                if(torlerelAccountManager.userInfo.value?.emailActionType != null &&
                    torlerelAccountManager.userInfo.value?.emailActionType == ActionType.VERIFY.type &&
                    torlerelAccountManager.userInfo.value?.prevEmailChangesTime != null &&
                    !isTimerExpired(torlerelAccountManager.userInfo.value?.prevEmailChangesTime!!)) {
                    supportFragmentManager.beginTransaction()
                        .replace(R.id.container, EmailActionsFragment.newInstance("verify"))
                        .addToBackStack("verify").commit()
                } else {
                    // No fragment is pushed here. The "verify" screen appears only when
                    // codeSentOnVerifyLiveData later emits true.
                    emailActionsViewModel.verifyEmail(null)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when {
            // The toolbar Up arrow acts as Back, so it pops the top step or leaves the activity.
            // The super call still runs afterwards, and its result is returned.
            item?.itemId == android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
