/*
 * Exposes a user's referral deposit bonus percentages as LiveData. The injected API reaches the
 * inner FriendBonusLiveData through the ApiProvider api property. That LiveData calls the
 * inherited update() each time it becomes active, with makeRequest supplying the
 * getReferralDepositBonuses call. bonuses maps each response to its data field, or null when the
 * response is null.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralsPercentageResponse
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class FriendBonusViewModel(application: Application) : AndroidViewModel(application), BaseApiLiveData.ApiProvider {

    @Inject
    lateinit var _api: TorlerelApi

    val bonuses: LiveData<ReferralsPercentageResponse.ReferralPercentage?>
    private val friendBonus: FriendBonusLiveData
    /**
     * setUserId must run before bonuses is first observed, since makeRequest reads this lateinit
     * and an early read throws UninitializedPropertyAccessException.
     */
    private lateinit var userId: String

    init {
        TorlerelApplication.component.inject(this)
        friendBonus = FriendBonusLiveData()
        bonuses = Transformations.map(friendBonus) { it?.data }
    }

    fun setUserId(userId: String) {
        this@FriendBonusViewModel.userId = userId
    }

    override val api: TorlerelApi get() = _api

    private inner class FriendBonusLiveData : BaseApiLiveData<ReferralsPercentageResponse>(this@FriendBonusViewModel, null) {

        override fun makeRequest(): ReferralsPercentageResponse? =
            _api.call.getReferralDepositBonuses(userId)

        override fun onActive() {
            super.onActive()
            update()
        }
    }
}
