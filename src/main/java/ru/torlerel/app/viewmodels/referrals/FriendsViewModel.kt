/*
 * Provides the referral list as LiveData. The injected API is handed to the inner FriendsLiveData
 * through the ApiProvider api property. That LiveData calls the inherited update() each time it
 * gains an active observer, with makeRequest supplying the getReferrals call. friends maps each
 * response to its data list, or null when the response is null.
 */
package ru.torlerel.app.viewmodels.referrals

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.referrals.ReferralsResponse
import ru.torlerel.app.viewmodels.livedata.BaseApiLiveData

class FriendsViewModel(application: Application) : AndroidViewModel(application), BaseApiLiveData.ApiProvider {

    @Inject
    lateinit var _api: TorlerelApi

    val friends: LiveData<List<ReferralsResponse.Referral>?>
    private val friendsLiveData: FriendsLiveData

    init {
        TorlerelApplication.component.inject(this)
        friendsLiveData = FriendsLiveData()
        friends = Transformations.map(friendsLiveData) { it?.data }
    }

    override val api: TorlerelApi get() = _api

    private inner class FriendsLiveData : BaseApiLiveData<ReferralsResponse>(this@FriendsViewModel, null) {
        override fun makeRequest(): ReferralsResponse? = _api.call.getReferrals()

        override fun onActive() {
            super.onActive()
            update()
        }
    }
}
