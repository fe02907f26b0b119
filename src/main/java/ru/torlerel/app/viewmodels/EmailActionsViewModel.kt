/*
 * Runs three account-email flows (verifying, setting and changing the address) from the UI. Each
 * flow launches a coroutine on the main dispatcher under this model's job, calls the API on the IO
 * dispatcher, then publishes the reply's flags to LiveData and writes a mostly-null UserInfo to
 * the account manager. Set and change first check the address locally and stop before any network
 * call if it fails. Whenever the server says a code was sent, the action type and current time are
 * stored as well. isTimerExpired tells whether a given millisecond timestamp is at least ten
 * minutes old.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.util.Log
import android.util.Patterns
import com.crashlytics.android.Crashlytics
import java.util.Calendar
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.response.api2.EmailActionsResponse
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.helpers.TorlerelEmailValidator
import ru.torlerel.app.utils.reports.Reports
import ru.torlerel.app.utils.toBoolean
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class EmailActionsViewModel(app: Application) : BaseApiViewModel<EmailActionsResponse>(app), CoroutineScope {

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    @Inject
    lateinit var reports: Reports

    private val job = Job()
    private val TAG = javaClass.simpleName

    init {
        // Injection happens in init so both lateinit fields are assigned before any flow can
        // launch; reading them earlier would throw UninitializedPropertyAccessException.
        TorlerelApplication.component.inject(this)
    }

    /**
     * Main is required because every flow assigns LiveData.value directly, and adding job makes
     * each launched coroutine its child so one cancel stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The numeric type, not the enum itself, is stored in UserInfo next to the send time to record
     * which flow sent the latest code.
     */
    enum class ActionType(val type: Int) {
        VERIFY(1),
        SET(2),
        CHANGE(3)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job stops pending requests so no LiveData is written after the
        // model is cleared.
        job.cancel()
    }

    var codeSentLiveData = MutableLiveData<Boolean>()
    var codesSentLiveData = MutableLiveData<Boolean>()
    var approveLiveData = MutableLiveData<Boolean>()
    var emailSetLiveData = MutableLiveData<Boolean>()
    var emailChangedLiveData = MutableLiveData<Boolean>()
    var codeSentOnVerifyLiveData = MutableLiveData<Boolean>()

    var showProgressLiveData = MutableLiveData<Boolean>()

    override var data: BaseApiLiveData<EmailActionsResponse>
        get() = TODO("not implemented")
        set(value) {}

    fun verifyEmail(code: String?) {
        launch {

            // The parameter is shadowed by its trimmed form; a null code stays null and is still
            // sent to the server.
            val code = code?.trim()
            showProgressLiveData.value = true

            // withContext suspends the main coroutine while the call runs on IO, then resumes on
            // main with the result.
            val response = withContext(Dispatchers.IO) {
                api.call.verifyUserEmail(code)
            }

            Log.d(TAG, response.toString())

            showProgressLiveData.value = false
            // Safe calls make a missing response or data yield null, so observers can receive null
            // rather than false.
            val isApproved = response?.data?.emailApproved?.toBoolean()
            codeSentOnVerifyLiveData.value = response?.data?.codeSent?.toBoolean()
            approveLiveData.value = isApproved
            // The server's email is stored only when approval is exactly true; otherwise null is
            // passed together with the approval flag.
            val email = if (isApproved == true) response?.data?.email else null
            torlerelAccountManager.setUserInfo(
                UserInfo(null, null, null, null, null, null, email, null, isApproved)
            )

            // A second UserInfo is written only when a code was sent, carrying VERIFY (1) and the
            // current time in milliseconds.
            if (response?.data?.codeSent?.toBoolean() == true) {
                val type = ActionType.VERIFY.type
                val lastSendTime = Calendar.getInstance().timeInMillis
                torlerelAccountManager.setUserInfo(
                    UserInfo(null, null, null, null, null, null, null, null, isApproved, type, lastSendTime)
                )
            }

            // showError gets the response even on success.
            showError(response)
        }
    }

    fun setEmail(email: String?, code: String?) {
        launch {
            Crashlytics.log("start set email $email")
            val email = email?.trim()
            val code = code?.trim()
            showProgressLiveData.value = true
            Crashlytics.log("show progress $email")
            // A null email skips the local check and goes to the server as null; a non-null
            // invalid one, such as "user@", hides progress, reports and returns before any
            // request.
            if (email != null && !checkEmail(email)) {
                Crashlytics.log("show error $email")
                showError(R.string.incorrect_email_inserted)
                reports.onEmailSet(email, "incorrect email")
                showProgressLiveData.value = false
                return@launch
            }

            Crashlytics.log("set email after check $email")

            val response = withContext(Dispatchers.IO) {
                api.call.setUserEmail(email, code)
            }

            Log.d(TAG, response.toString())

            showProgressLiveData.value = false
            codeSentLiveData.value = response?.data?.codeSent?.toBoolean()
            emailSetLiveData.value = response?.data?.emailSet?.toBoolean()

            // Comparing with true smart-casts response to non-null inside this block.
            if (response?.data?.emailSet?.toBoolean() == true) {
                val newEmail = response.data?.email
                torlerelAccountManager.setUserInfo(
                    UserInfo(null, null, null, null, null, null, newEmail, null, response.data?.emailSet?.toBoolean())
                )
                // The report uses the trimmed input, not the address the server returned.
                reports.onEmailSet(email ?: "")
            }

            if (response?.data?.codeSent?.toBoolean() == true) {
                val type = ActionType.SET.type
                val lastSendTime = Calendar.getInstance().timeInMillis
                torlerelAccountManager.setUserInfo(
                    UserInfo(null, null, null, null, null, null, null, null, null, type, lastSendTime)
                )
            }

            // The onError block adds the server's error message to the failure report.
            showError(response)
                .onError {
                    reports.onEmailSet(email ?: "", "Error set ${response?.error?.message}")
                }
        }

    }

    fun changeEmail(email: String?, codeOld: String?, codeNew: String?) {
        launch {
            val email = email?.trim()
            val codeOld = codeOld?.trim()
            val codeNew = codeNew?.trim()

            showProgressLiveData.value = true
            // Same early exit as in setEmail: only a non-null address that fails checkEmail stops
            // the flow.
            if (email != null && !checkEmail(email)) {
                showError(R.string.incorrect_email_inserted)
                reports.onEmailChange(email, "incorrect email")
                showProgressLiveData.value = false
                return@launch
            }

            val response = withContext(Dispatchers.IO) {
                api.call.changeUserEmail(email, codeOld, codeNew)
            }

            Log.d(TAG, response.toString())

            showProgressLiveData.value = false
            // codesSent and emailChanged are read independently, so either, both or neither may be
            // true in one reply.
            codesSentLiveData.value = response?.data?.codesSent?.toBoolean()
            emailChangedLiveData.value = response?.data?.emailChanged?.toBoolean()

            if (response?.data?.emailChanged?.toBoolean() == true) {
                val newEmail = response.data?.email
                torlerelAccountManager.setUserInfo(
                    UserInfo(null, null, null, null, null, null, newEmail, null, response.data?.emailChanged?.toBoolean())
                )
                reports.onEmailChange(email ?: "")
            }

            if (response?.data?.codesSent?.toBoolean() == true) {
                // CHANGE (3) is recorded with the send time, using the same fields as the other
                // two flows.
                val type = ActionType.CHANGE.type
                val lastSendTime = Calendar.getInstance().timeInMillis
                torlerelAccountManager.setUserInfo(
                    UserInfo(null, null, null, null, null, null, null, null, null, type, lastSendTime)
                )
            }

            showError(response)
                .onError {
                    reports.onEmailChange(email ?: "", "Error set ${response?.error?.message}")
                }
        }
    }

    /**
     * Valid only if non-empty, matching Patterns.EMAIL_ADDRESS, and not accepted by
     * TorlerelEmailValidator.isTorlerelEmail.
     */
    suspend fun checkEmail(email: String): Boolean {
        Crashlytics.log("check email '$email'")
        // Each flag is computed separately and logged after each step.
        val isNotEmpty = email.isNotEmpty()

        Crashlytics.log("check email 1 $email $isNotEmpty")

        val nameMatched = Patterns.EMAIL_ADDRESS.matcher(email).matches()

        Crashlytics.log("check email 2 $email $isNotEmpty $nameMatched")

        val isAllowedDomain = !TorlerelEmailValidator.isTorlerelEmail(email)

        Crashlytics.log("check email 3 $email $isNotEmpty $nameMatched $isAllowedDomain")

        // All three must hold; for example an empty string fails isNotEmpty, and the pattern check
        // fails as well.
        val isValid =  isNotEmpty && nameMatched && isAllowedDomain

        Crashlytics.log("check email final $email $isNotEmpty $nameMatched $isAllowedDomain $isValid")

        return isValid
    }

    companion object {
        /**
         * 1000 * 60 * 10 = 600000 milliseconds.
         */
        private const val allowedInterval =
            1000 * 60 * 10 //10 минут в милисекундах

        fun isTimerExpired(changeTime: Long): Boolean {
            // Elapsed time is compared with >=, so a changeTime exactly 600000 ms ago counts as
            // expired and 599999 ms ago does not; a changeTime in the future gives a negative
            // difference and returns false.
            return Calendar.getInstance().timeInMillis - changeTime >= allowedInterval
        }
    }
}
