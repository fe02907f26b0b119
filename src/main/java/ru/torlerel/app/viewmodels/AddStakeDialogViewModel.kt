/*
 * Backs a stake-entry dialog, holding the amount as text in a LiveData and reporting a validation
 * error string. Construction injects the account manager, reads the step from preferences, copies
 * the current balance into accountLiveData and seeds the amount with the step. Typed text goes
 * through setSumText, which filters it by the account's decimal count and then runs validate.
 * Plus/minus clicks shift the amount by the step, and choosing a bonus replaces the amount with
 * the bonus sum.
 */
package ru.torlerel.app.viewmodels

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.preference.PreferenceManager
import android.text.TextUtils
import java.math.BigDecimal
import javax.inject.Inject
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.Bonus

class AddStakeDialogViewModel(app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var torlerelAccountManager: TorlerelAccountManager

    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)

    var sumLiveData = SumLiveData()
        private set

    var bonusLiveData = MutableLiveData<Bonus?>()

    var errorLiveData = MutableLiveData<String?>()

    lateinit var stake: Stake

    var accountLiveData = MutableLiveData<accountData>()

    data class accountData(val sum: BigDecimal?, val currency: String?)

    private var step = 100

    init {
        // Injection has to run first, because the rest of init reads torlerelAccountManager.
        TorlerelApplication.component.inject(this)
        // The step is stored as a string preference, defaulting to 100.
        step = preferences.getString("stepPref", "100").toInt()
        val balance = torlerelAccountManager.balanceInfo.value
        if (balance != null) {
            accountLiveData.value = accountData(balance.sum, balance.currency)
        }
        sumLiveData.value = step.toString()
    }

    class SumLiveData : MutableLiveData<String>() {
        /**
         * Empty or non-numeric text counts as missing, so "" plus 100 gives "100", while "250.5"
         * plus 100 gives "350.5".
         */
        fun add(step:Int) {
            val sum = value?.toBigDecimalOrNull()
            if (sum == null) {
                this.value = BigDecimal(step).toString()
            } else {
                this.value = sum.add(BigDecimal(step)).toString()
            }
        }

        fun take(step:Int) {
            val sum = value?.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val res = sum.subtract(BigDecimal(step))

            // A result of zero or less clears the text, so "100" minus 100 becomes "", which
            // validate rejects. Neither add nor take calls validate.
            if (res <= BigDecimal.ZERO) {
                this.value = ""
            } else {
                this.value = res.toString()
            }
        }
    }

    fun setSumText(textSum: String) {
        if (!TextUtils.isEmpty(textSum)) {
            try {
                // With zero decimals only plain digit strings are kept, so "12.5" becomes "".
                if (decimalsCount == 0) {
                    if (TextUtils.isDigitsOnly(textSum)) {
                        sumLiveData.value = textSum
                    } else {
                        sumLiveData.value = ""
                    }

                } else {
                    // Parsed only to reject malformed amounts
                    BigDecimal(textSum)
                    sumLiveData.value = textSum
                }
            } catch (ex: NumberFormatException) {
                sumLiveData.value = ""
            }
        } else {
            sumLiveData.value = ""
        }

        validate()
    }

    fun useBonus(bonus: Bonus?) {
        // postValue applies both values later on the main thread. A null bonus leaves the amount
        // as it was.
        this.bonusLiveData.postValue(bonus)
        if (bonus != null) this.sumLiveData.postValue(bonus.sum.toString())
    }

    fun clickAdd() {
        sumLiveData.add(step)
    }

    fun clickTake() {
        sumLiveData.take(step)
    }

    fun validate(): Boolean {
        if (sumLiveData.value?.toBigDecimalOrNull() == null) {
            errorLiveData.value = this.getApplication<TorlerelApplication>().getString(R.string.error_amount_not_valid)
            return false
        }
        errorLiveData.value = null
        return true
    }

    /**
     * Falls back to 0 when no balance is loaded, which makes input integer-only.
     */
    val decimalsCount: Int
        get() = torlerelAccountManager.balanceInfo.value?.decimals ?: 0
}
