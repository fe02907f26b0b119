/*
 * Drives a multi-step password recovery for a phone number, exposing each input and UI state as
 * LiveData. The country code and phone feed sendCode, which requests recovery on the IO dispatcher
 * and advances the step on success. The SMS code and both password fields then feed
 * changePassword, which posts finish when the server reports status 1. Both requests set wait
 * around the call, and all coroutines run on the main dispatcher under one Job cancelled in
 * onCleared.
 */
package ru.torlerel.app.ui.activities

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.Editable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.utils.bind
import ru.torlerel.app.viewmodels.base.ApiViewModel

class PasswordRecoveryModel(app: Application) : ApiViewModel(app), CoroutineScope {

    /**
     * A single Job is created once and shared as the parent of every launch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Starts at 1 so observers see the first step before any call; only nextStep posts to it.
     */
    val step = MutableLiveData<Int>().apply { value = 1 }

    private var currentStep = 1
    fun nextStep() {
        // Advances only from 1 or 2, so the posted step tops out at 3.
        if (currentStep == 1 || currentStep == 2) (++currentStep).also { step.postValue(it) }
    }

    /**
     * Changes only the private counter; step is not posted, so observers keep the old value until
     * nextStep runs.
     */
    fun setCurrentStep(step:Int) {
        currentStep = step
    }

    val phone = MutableLiveData<String>()

    val phone_code = MutableLiveData<Int>()

    fun setPhone(value: String) {
        // Compares with the last applied value, so repeating it posts nothing; a post still
        // pending is not seen by this check.
        if (phone.value != value)
            phone.postValue(value)
    }

    fun setCode(value: Int) {
        if (phone_code.value != value)
            phone_code.postValue(value)
    }

    fun sendCode() {
        launch {
            val code = phone_code.value
            val phone = phone.value

            if (code != null && phone != null) {
                wait.postValue(true)
                // The code gets a "+" prefix, e.g. code 7 sends "+7"; nextStep runs only when
                // showError's result reports no error.
                async(Dispatchers.IO) { _api.call.recover("+$code", phone) }
                        .await()
                        .let { showError(it) }
                        .noError { nextStep() }

                wait.postValue(false)
            }
        }
    }

    val smsCode = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val passwordRetype = MutableLiveData<String>()

    val wait = MutableLiveData<Boolean>()

    val finish = MutableLiveData<Boolean>()

    fun changePassword() {
        launch {
            // Joined without "+", e.g. code 7 and phone "9001234567" give "79001234567".
            val phoneCode = "${phone_code.value}${phone.value}"

            val sms = smsCode.value
            val pwd = password.value
            val pwdR = passwordRetype.value

            if (phoneCode != null && sms != null && pwd != null && pwdR != null) {
                wait.postValue(true)
                val result = async(Dispatchers.IO) { _api.call.recoverSms(phoneCode, sms, pwd, pwdR) }
                        .await()
                showError(result)
                        .noError {
                            if (result?.data?.status == 1)
                                finish.postValue(true)
                        }

                wait.postValue(false)
            }
        }
    }

    fun setSmsCode(value: Editable) {
        bind(smsCode, value)
    }

    fun setPassword(value: Editable) {
        bind(password, value)
    }

    fun setPasswordRetype(value: Editable) {
        bind(passwordRetype, value)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancelling the shared Job stops any request still in flight, so no result is posted
        // after clearing.
        coroutineContext.cancel()
    }
}
