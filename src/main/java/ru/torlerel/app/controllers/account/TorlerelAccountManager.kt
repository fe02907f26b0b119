/*
 * Holds the account's user profile, restrictions, balance and bonus list as LiveData, first filled
 * from saved storage and then refreshed from the API. Requests run on the IO dispatcher inside
 * coroutines launched on the main dispatcher. Results pass through synchronized setters that save
 * the value, merge it into the current one with from, and post it. Timestamps throttle requests:
 * bonuses at most once per 10 seconds, user info and balance by intervals read from remote config.
 * The freebet entry is kept separately within the bonus list, so full-list updates and freebet
 * updates don't wipe each other out.
 */
package ru.torlerel.app.controllers.account

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import java.math.BigDecimal
import java.util.Date
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.controllers.account.data.Bonus
import ru.torlerel.app.controllers.account.data.BonusesInfo
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.controllers.account.data.common.Saveable
import ru.torlerel.app.controllers.account.data.convert
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.orZero
import ru.torlerel.app.utils.toBoolean

class TorlerelAccountManager(private val context: Context, internal val api: TorlerelApi): CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    val userInfo: LiveData<UserInfo> = MutableLiveData<UserInfo>()
    val restrictionInfo: LiveData<RestrictionInfo> = MutableLiveData<RestrictionInfo>()
    val balanceInfo: LiveData<BalanceInfo> = MutableLiveData<BalanceInfo>()
    val bonusesInfo: LiveData<BonusesInfo> = MutableLiveData<BonusesInfo>()

    private var lastUserUpdate = 0L
    private val UserUpdateInterval = 1000

    private var lastBonusUpdate = 0L
    private val BonusUpdateInterval = 10000

    private var lastBalanceUpdate = 0L

    // Latest bonuses value handed to postValue, read before it has been dispatched.
    private var latestBonuses: BonusesInfo? = null

    /**
     * Merges onto latestBonuses rather than the LiveData value because postValue only lands later
     * on the main thread. Without this, a setBonusInfo followed quickly by a setFreebetInfo would
     * read a stale list, and the second post would drop the first one's change.
     */
    private fun postBonuses(info: BonusesInfo) {
        val merged = (latestBonuses ?: bonusesInfo.value)?.from(info) ?: info
        latestBonuses = merged
        (bonusesInfo as MutableLiveData<BonusesInfo>).postValue(merged)
    }

    @Synchronized
    fun clearAll() {
        latestBonuses = null
        // The cast to MutableLiveData<Saveable> relies on all four data classes implementing
        // Saveable. Each object is cleared in place and then reposted. A LiveData with no value
        // yet gets null posted.
        listOf(userInfo, restrictionInfo, balanceInfo, bonusesInfo).forEach {
            val data = it as MutableLiveData<Saveable>
            data.postValue(data.value?.apply { clear(context) })
        }
    }

    @Synchronized
    fun setUserInfo(info: UserInfo) {
        info.save(context)
        (userInfo as MutableLiveData<UserInfo>).postValue(userInfo.value?.from(info) ?: info)
    }

    @Synchronized
    fun setRestrictionInfo(info: RestrictionInfo) {
        info.save(context)
        (restrictionInfo as MutableLiveData<RestrictionInfo>).postValue(restrictionInfo.value?.from(info) ?: info)
    }

    @Synchronized
    fun setBalanceInfo(info: BalanceInfo) {
        info.save(context)
        (balanceInfo as MutableLiveData<BalanceInfo>).postValue(balanceInfo.value?.from(info) ?: info)
    }

    @Synchronized
    fun setBonusInfo(bonuses: ArrayList<Bonus>?) {
        // Carries over only the first freebet entry from the current list. For example, current
        // [A, F] with incoming [B, C] gives [B, C, F], and a null incoming list gives [F].
        val freebet = (latestBonuses ?: bonusesInfo.value)?.bonuses?.filter { it.id == Bonus.FREEBET_ID }?.getOrNull(0)
        val bonusesList = ArrayList(bonuses.orEmpty())
        if (freebet != null) bonusesList.add(freebet)
        val info = BonusesInfo(bonusesList)
        info.save(context)
        postBonuses(info)
    }

    @Synchronized
    fun setFreebetInfo(freebet: Bonus?) {
        // Removes every freebet entry and appends the new one, so passing null just drops the
        // freebet. For example, [A, F] with F2 gives [A, F2].
        val bonusesList = ArrayList((latestBonuses ?: bonusesInfo.value)?.bonuses?.filter { it.id != Bonus.FREEBET_ID }.orEmpty())
        if (freebet != null) bonusesList.add(freebet)
        val info = BonusesInfo(bonusesList)
        info.save(context)
        postBonuses(info)
    }

    init {
        // Injection has to come first, because remoteConfig is read by the throttled update
        // methods.
        TorlerelApplication.component.inject(this)
        (userInfo as MutableLiveData<UserInfo>).postValue(UserInfo().apply { load(context) })
        (restrictionInfo as MutableLiveData<RestrictionInfo>).postValue(RestrictionInfo().apply { load(context) })
        (balanceInfo as MutableLiveData<BalanceInfo>).postValue(BalanceInfo().apply { load(context) })
        postBonuses(BonusesInfo().apply { load(context) })
    }

    private fun updateUserInfo() {
        launch {
            val response = async(Dispatchers.IO) { api.call.getUserInfo() }.await()
            val retCode = response?.error?.err_code
            // A null response or a nonzero error code leaves all four values unchanged.
            if (response != null && retCode == 0) {
                // Sums b through b4, treating a null as zero. The cache flag is true only when the
                // sum is exactly zero; for example, b=3 with the rest null gives false.
                val cache = response.data?.b.orZero().add(response.data?.b2.orZero()).add(response.data?.b3.orZero()).add(response.data?.b4.orZero())
                setUserInfo(
                    UserInfo(
                        response.data.l,
                        response.data.vip == 1,
                        response.data.fn,
                        response.data.ln,
                        cache.signum() == 0,
                        response.data.t,
                        response.data.e,
                        response.data.isActivationNeed,
                        response.data.emailApprove?.toBoolean()
                    )
                )
                setBalanceInfo(BalanceInfo(response.data.s, response.data.cur, response.data.decimals))
                val withdrawRank = response.data.a == 1
                val ageGuaranteed = response.data.cps
                val ageRestrict = response.data.cntr
                // The withdraw restriction is on exactly when accept_txt holds non-empty text, and
                // that text becomes the message.
                val withdrawRestriction = !response.data.accept_txt.isNullOrEmpty()
                val withdrawRestrictMessage = response.data.accept_txt
                setRestrictionInfo(RestrictionInfo(withdrawRank, ageGuaranteed, ageRestrict, withdrawRestriction, withdrawRestrictMessage))
                // Replaces the bonus list from this response but keeps the current freebet, which
                // is updated separately by updateBonuses.
                setBonusInfo(response.data.bonuses.convert())
            }
        }
    }

    private fun updateBonuses() {
        launch {
            val response = async(Dispatchers.IO) { api.call.getFreebet() }.await()
            val retCode = response?.error?.err_code
            // Code 0 replaces the freebet and 404 removes it. Any other code, or a null response,
            // leaves the bonus list as it is.
            if (retCode == 0) {
                setFreebetInfo(response?.data?.total_bonus5.convert(response?.data?.bonus5_min_koef, response?.data?.bonus5_match_id))
            }

            if(response?.error?.err_code == 404){
                setFreebetInfo(null)
            }
        }
    }

    fun updateUserBalance() {
        val now = Date().time
        // Fires only when more than the remote-config balance interval has passed since the last
        // launch.
        if ((now - lastBalanceUpdate) > remoteConfig.getUpdateIntervalConfig().balanceUpdateInterval) {
            launch {
                val result = async(Dispatchers.IO) { api.call.getBalance() }.await()
                val retCode = result?.error?.err_code
                if (retCode == 0) {
                    setBalanceInfo(BalanceInfo(result?.balance?.let { BigDecimal.valueOf(it.toLong()) }))
                }
            }
            // The timestamp is set when the request is launched, not when it succeeds, so a failed
            // call still waits out the full interval.
            lastBalanceUpdate = Date().time
        }
    }

    //cacheLifetime - время, в течение которого данные пользователя считаются актуальными
    //и сетевой запрос выполнен не будет.
    fun updateAccountStateSync(cacheLifetime: Long = 10 * 1000): Boolean {
        val now = Date().time
        var userInfoRequestPerformed = false

        if ((now - lastBonusUpdate) > BonusUpdateInterval) {
            updateBonuses()
            lastBonusUpdate = Date().time
        }

        // Subtracting cacheLifetime extends the wait. With a config interval of 5000 and the
        // default 10000, a request needs more than 15000 ms since the last one. Since
        // lastUserUpdate starts at 0, the first call always fires.
        if ((now - lastUserUpdate - cacheLifetime) > remoteConfig.getUpdateIntervalConfig().userInfoUpdateInterval) {
            userInfoRequestPerformed = true
            updateUserInfo()
            lastUserUpdate = Date().time
        }

        // Returns true only when a user-info request was launched. The coroutine may not have
        // finished by the time this returns.
        return userInfoRequestPerformed
    }

    fun updateAccountState() {
        // Only the throttling checks run on this thread. The launched coroutines still run on the
        // main dispatcher.
        Thread {
            updateAccountStateSync()
        }.start()
    }
}
