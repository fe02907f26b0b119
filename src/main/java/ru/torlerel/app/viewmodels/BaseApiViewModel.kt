/*
 * Shares the plumbing for view models that show one API result: the injected client, the data live
 * data each subclass supplies, an update flag and an error channel. The data source reports
 * progress through onStartUpdate and onUpdateDone, which flip update, while update() sets it
 * before asking data to refresh. Callers check responses with showError and branch on its
 * ShowErrorResult.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.support.annotation.CallSuper
import android.support.annotation.StringRes

import javax.inject.Inject

import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.ErrorLiveData
import ru.torlerel.app.viewmodels.livedata.OnUpdateListener

abstract class BaseApiViewModel<T>(app: Application) : AndroidViewModel(app),
    BaseApiLiveData.ApiProvider, OnUpdateListener {
    /**
     * Lateinit, so each subclass must inject before anything reads _api or api.
     */
    @Inject
    lateinit var _api: TorlerelApi

    override val api get() = _api

    abstract var data: BaseApiLiveData<T>

    /**
     * True while a refresh runs; postValue lets these callbacks come from any thread.
     */
    val update = MutableLiveData<Boolean>()
    override fun onStartUpdate() {
        update.postValue(true)
    }

    override fun onUpdateDone() {
        update.postValue(false)
    }

    @CallSuper
    open fun update() {
        update.postValue(true)
        data.update()
    }

    val error = ErrorLiveData()

    /**
     * The string overloads use code -1 and assign error.value, which LiveData only allows on the
     * main thread.
     */
    protected fun showError(@StringRes errorRes: Int) {
        error.value = ApiError(-1, resource = errorRes)
    }

    protected fun showError(errorString: String) {
        error.value = ApiError(-1, message = errorString)
    }

    /**
     * Only err_code 0 gives show=true. A null response, error or err_code all count as a network
     * failure (stake text when isStake), and any other code is published with its err_desc.
     */
    protected open fun showError(response: Base2Response?, isStake: Boolean = false): ShowErrorResult {
        return when (response?.error?.err_code) {
            null -> {
                error.value = when {
                    isStake -> ApiError(-1, resource = R.string.error_network_stake)
                    else -> ApiError(-1, resource = R.string.error_network)
                }
                ShowErrorResult(false)
            }
            0 -> {
                ShowErrorResult(true)
            }
            else -> {
                val errorObject = response.error!!
                error.value = ApiError(errorObject.err_code, errorObject.err_desc)
                ShowErrorResult(false)
            }
        }
    }

    /**
     * show means no error: noError runs its block then, onError otherwise, and both return this so
     * they chain.
     */
    protected class ShowErrorResult(val show: Boolean) {
        inline fun noError(block: () -> Unit): ShowErrorResult {
            if (show) block()
            return this
        }

        inline fun onError(block: () -> Unit): ShowErrorResult {
            if (!show) block()
            return this
        }
    }
}
