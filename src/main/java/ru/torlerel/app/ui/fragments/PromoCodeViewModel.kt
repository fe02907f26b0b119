/*
 * Holds the promo code the user typed, sends it to the server on a button press, and exposes the
 * outcome as drawable and string resource ids for the screen to show. The view model is its own
 * coroutine scope on the main dispatcher. The network call runs on the IO dispatcher and is
 * awaited there, and its result is posted back through LiveData.
 */
package ru.torlerel.app.ui.fragments

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.text.Editable
import android.text.TextUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import ru.torlerel.app.R
import ru.torlerel.app.api.TorlerelApi
import kotlinx.coroutines.CoroutineScope

class PromoCodeViewModel : ViewModel(), CoroutineScope {
    /**
     * The Job lets onCleared cancel every coroutine launched here with one call.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Must be assigned before onButtonClick, or the request coroutine throws on first access.
     */
    lateinit var api: TorlerelApi

    val promoCodeLiveData: LiveData<String> = MutableLiveData()

    /**
     * Both hold resource ids, not text, and stay empty until a request returns a non-null error
     * code.
     */
    val ResultImageLiveData: LiveData<Int> = MutableLiveData()
    val ResultTextLiveData: LiveData<Int> = MutableLiveData()

    fun setPromoCode(code: Editable) {
        promoCodeLiveData as MutableLiveData<String>
        promoCodeLiveData.postValue(code.toString())
    }

    fun onButtonClick() {
        sendPromocode()
    }

    private fun sendPromocode() {
        val code = promoCodeLiveData.value

        // A null or empty code sends nothing.
        if (code != null && !TextUtils.isEmpty(code))
            launch {
                ResultImageLiveData as MutableLiveData<Int>
                ResultTextLiveData as MutableLiveData<Int>

                val response = async(Dispatchers.IO) { api.call.regPromocode(code) }.await()

                // An error code of 0 means success and any other number means a rejected code. A
                // null response or missing error posts nothing.
                val error = response?.error?.err_code

                if (error == 0) {
                    ResultImageLiveData.postValue(R.drawable.ic_ok_promo)
                    ResultTextLiveData.postValue(R.string.promocode_result_ok)
                } else if (error != null) {
                    ResultImageLiveData.postValue(R.drawable.ic_cancel_promo)
                    ResultTextLiveData.postValue(R.string.promocode_result_wrong)
                }
            }
    }

    override fun onCleared() {
        super.onCleared()
        coroutineContext.cancel()
    }
}
