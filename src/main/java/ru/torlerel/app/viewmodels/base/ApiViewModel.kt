/*
 * Base for view models that call the API. It injects a TorlerelApi, lends it to live data through
 * ApiProvider, and sorts each response into success or an ApiError posted on error.
 */
package ru.torlerel.app.viewmodels.base

import android.app.Application
import android.arch.lifecycle.AndroidViewModel

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Base2Response
import ru.torlerel.app.viewmodels.livedata.ApiError
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData
import ru.torlerel.app.viewmodels.livedata.ErrorLiveData

abstract class ApiViewModel(app: Application) : AndroidViewModel(app), BaseApiLiveData.ApiProvider {

    /**
     * Lets BaseApiLiveData instances read the injected client.
     */
    override val api: TorlerelApi
        get() = _api
    @Inject
    lateinit var _api: TorlerelApi
        protected set

    val error: ErrorLiveData

    init {
        TorlerelApplication.component.inject(this)
        error = ErrorLiveData()
    }

    /**
     * A missing response or a missing err_code posts a network error string, the stake variant
     * when isStake is set. err_code 0 counts as success, and any other code posts the server's
     * code and description. The result's show flag is true only on success.
     */
    protected open fun showError(response: Base2Response?, isStake: Boolean = false): ShowErrorResult {
        val isOk: Boolean
        when {
            response?.error?.err_code == null -> {
                error.value = if (isStake) {
                    ApiError(resource = R.string.error_network_stake)
                } else {
                    ApiError(resource = R.string.error_network)
                }
                isOk = false
            }
            response.error?.err_code == 0 -> {
                isOk = true
            }
            else -> {
                with(response.error!!) {
                    error.value = ApiError(err_code, err_desc)
                }
                isOk = false
            }
        }
        return ShowErrorResult(isOk)
    }

    class ShowErrorResult(val show: Boolean) {

        // Runs the block only when the response had no error
        fun noError(block: () -> Unit) {
            if (show) {
                block()
            }
        }

    }

}
