/*
 * Builds and holds the app's network clients, and layers account, session, match-result and video
 * helpers on top of them. updateBaseUrl creates every service from the generators, hands them to
 * the per-area Impl classes and bundles those into `call`, which most other methods go through. It
 * runs once from init and again whenever the configured URL changes. Login state comes from the
 * Android AccountManager, while the user, balance, restriction and bonus details from a login are
 * pushed into TorlerelAccountManager. Video lookups resolve a provider-specific stream URL on the
 * IO dispatcher and fall back to a webview URL, and weakly held listeners hear about video list
 * updates.
 */
package ru.torlerel.app.api

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.accounts.OperationCanceledException
import android.app.Activity
import android.content.Context
import android.preference.PreferenceManager
import com.crashlytics.android.Crashlytics
import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.response.api2.MatchResult2Response
import ru.torlerel.app.api.response.api2.TotoShow2Response
import ru.torlerel.app.api.services.TorlerelApiCall
import ru.torlerel.app.api.services.impl.Act16ApiImpl
import ru.torlerel.app.api.services.impl.AuthApiImpl
import ru.torlerel.app.api.services.impl.BasketApiImlp
import ru.torlerel.app.api.services.impl.CpsApiImpl
import ru.torlerel.app.api.services.impl.DevApiImpl
import ru.torlerel.app.api.services.impl.FavoritesApiImpl
import ru.torlerel.app.api.services.impl.GeoApiImpl
import ru.torlerel.app.api.services.impl.LineApiImpl
import ru.torlerel.app.api.services.impl.MiscApiImpl
import ru.torlerel.app.api.services.impl.TorlerelBetApiImpl
import ru.torlerel.app.api.services.impl.ProofyApiImpl
import ru.torlerel.app.api.services.impl.TotoApiImpl
import ru.torlerel.app.api.services.impl.UserApiImpl
import ru.torlerel.app.api.services.retrofit.IDevService
import ru.torlerel.app.api.services.retrofit.IGeoApiService
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2
import ru.torlerel.app.api.services.retrofit.ITorlerelAPI2WithSession
import ru.torlerel.app.api.services.retrofit.ITorlerelBetService
import ru.torlerel.app.api.services.retrofit.ITorlerelRUAPI
import ru.torlerel.app.api.services.retrofit.ITorlerelWithSessionService
import ru.torlerel.app.api.services.retrofit.ProofyService
import ru.torlerel.app.api.services.retrofit.generators.Generators
import ru.torlerel.app.api.video.IVideoApi
import ru.torlerel.app.api.video.KzVideoApi
import ru.torlerel.app.api.video.RuVideoApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager
import ru.torlerel.app.controllers.account.data.BalanceInfo
import ru.torlerel.app.controllers.account.data.RestrictionInfo
import ru.torlerel.app.controllers.account.data.UserInfo
import ru.torlerel.app.controllers.account.data.convert
import ru.torlerel.app.controllers.basket.BasketManager
import ru.torlerel.app.helpers.askHelper.AuthHelper
import ru.torlerel.app.livechat.ChatWindowActivity
import ru.torlerel.app.services.FirebaseRegistrationIntentService
import ru.torlerel.app.utils.orZero
import ru.torlerel.app.utils.toBoolean
import ru.torlerel.app.utils.config.TorlerelRemoteConfig
import ru.torlerel.app.utils.reports.Reports

/**
 * Owns the service clients and the TorlerelApiCall built on them. They are rebuilt together whenever
 * the API base URL from remote config changes. Coroutines launched without a dispatcher run on the
 * main thread.
 */
class TorlerelApi(val context: Context,
               val authHelper: AuthHelper,
               val remoteConfig: TorlerelRemoteConfig,
               val generator: Generators,
               val basketManager: BasketManager,
               val reports: Reports) : CoroutineScope {
    /**
     * The context holds no Job, so coroutines launched here have no common parent that could
     * cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Raw switch written by setCache; readers should use `cache`, which also requires the loaded
     * user info to allow caching.
     */
    var _cache = false
    /**
     * Only a starting value: init calls updateBaseUrl(true), which replaces it with the configured
     * URL before any client exists.
     */
    private var _baseUrl = "https://01.proxy.example"

    /**
     * Lateinit: auth, cache, logout, getChatGroup and startChat all throw
     * UninitializedPropertyAccessException until setTorlerelAccountManager has been called.
     */
    internal lateinit var torlerelAccountManager: TorlerelAccountManager
    /**
     * Every login check reads accounts of one fixed type from this system service.
     */
    internal var accountManager: AccountManager

    /**
     * Main-result text per match id. This class only adds entries, so each successful result is
     * fetched once per instance.
     */
    private val resultCache = HashMap<Long, String>()
    private lateinit var videoApi: IVideoApi

    /**
     * Replaced as a whole on every rebuild, so code that kept an older reference goes on using the
     * previous clients.
     */
    lateinit var call : TorlerelApiCall
        private set

    init {
        accountManager = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

        // init=true forces a build even when the configured URL equals the starting value, because
        // the lateinit services, `call` and videoApi exist only after a build.
        updateBaseUrl(true)
    }

    fun setTorlerelAccountManager(manager: TorlerelAccountManager) {
        torlerelAccountManager = manager
    }

    fun updateBaseUrl(init: Boolean = false) {
        val url = remoteConfig.apiConfig.apiUrl
        // Example: config URL unchanged and init false, so nothing is rebuilt and the current
        // `call` and video API stay in place.
        if (_baseUrl != url || init) {
            _baseUrl = url
            Reports.setApiUrl(_baseUrl)

            torlerelWithSessionService = generator.sessionServiceGenerator.createSessionService(
                    ITorlerelWithSessionService::class.java, this, _baseUrl
            )
            torlerelApi2 = generator.api2ServiceGenerator.createAPI2Service(ITorlerelAPI2::class.java, this, _baseUrl)
            torlerelApi2Session = generator.api2SessionServiceGenerator.createAPI2SessionService(ITorlerelAPI2WithSession::class.java, this, _baseUrl)
            // The RU API and dev service use fixed hosts instead of _baseUrl. They are recreated
            // on each rebuild but never change address.
            torlerelRUAPI = generator.ruApiServiceGenerator.createRuAPIService(ITorlerelRUAPI::class.java, this, "http://apiru.mirror.example/apiru/v1/")
            devService = generator.devServiceGenerator.createDevService("http://api.metrics.example")
            torlerelBetService = generator.betServiceGenerator.createTorlerelBetService()
            proofyService = generator.proofyServiceGenerator.createProofyService(ProofyService::class.java)
            geoService = generator.geoServiceGenerator.createGeoService()

            // Each Impl gets only the clients it needs. Ten of the thirteen also receive this
            // object, which gives them access to its session and account helpers.
            val authApi = AuthApiImpl(this, torlerelApi2, torlerelApi2Session)
            val lineApi = LineApiImpl(this, torlerelApi2Session)
            val userApi = UserApiImpl(this, torlerelApi2Session)
            val basketApi = BasketApiImlp(this, torlerelApi2Session)
            val act16Api = Act16ApiImpl(this, torlerelApi2Session, torlerelApi2)
            val cpsApi = CpsApiImpl(this, torlerelApi2Session)
            val totoApi = TotoApiImpl(this, torlerelApi2Session)
            val favoritesApi = FavoritesApiImpl(this, torlerelApi2Session)
            val miscApi = MiscApiImpl(this, torlerelWithSessionService, torlerelApi2, torlerelApi2Session)
            val devApi = DevApiImpl(context.applicationContext.packageName, devService)
            val betApi = TorlerelBetApiImpl(torlerelBetService)
            val proofyApi = ProofyApiImpl(this, proofyService)
            val geoApi = GeoApiImpl(geoService)
            call = TorlerelApiCall(authApi, lineApi, userApi, basketApi, act16Api, cpsApi, totoApi, favoritesApi, miscApi, devApi, betApi, proofyApi, geoApi)

            // Every update the video API reports fans out to the listeners registered through
            // addOnVideoUpdateListener.
            val callback = IVideoApi.VideoUpdateListener { callOnVideoUpdateListeners() }
            // the region is fixed at build time
            videoApi = when ("RU") {
                "KZ" -> KzVideoApi("http://video.example", callback)
                "RU" -> RuVideoApi(remoteConfig.getVideoConfig().videoUrl, callback)
                else -> KzVideoApi("http://video.example", callback)
            }
            // Starts an asynchronous refresh of the video API that was just created.
            updateVideo()
        }
    }

    /**
     * Only records and reports the URL. Unlike updateBaseUrl it builds no clients, so `call` keeps
     * the address it was built with until the next rebuild.
     */
    fun setBaseUrl(baseUrl: String, videoBaseUrl: String) {
        _baseUrl = baseUrl
        reports.setApiUrl(_baseUrl)
        Reports.setApiUrl(_baseUrl)
    }

    val baseUrl: String get() {
        return _baseUrl
    }

    /**
     * Reads the auto-accept preference (default false) and returns 3 when it is on and 1
     * otherwise.
     */
    fun basketChanges(): Int {
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        val autoacceptPref = shared.getBoolean("autoacceptPref", false)
        return if (autoacceptPref) 3 else 1
    }

    /**
     * Same pattern for the handicap preference: 2 when it is on, 1 otherwise.
     */
    fun basketHandicaps(): Int {
        val shared = PreferenceManager.getDefaultSharedPreferences(context)
        val autoacceptPref = shared.getBoolean("handicapacceptPref", false)
        return if (autoacceptPref) 2 else 1
    }

    /**
     * Maps the default locale's language to a numeric id. Example: "kk" gives 1, and any unlisted
     * language such as "fr" falls through to 2.
     */
    val langId: Int get() {
        val lang = Locale.getDefault().language
        return when (lang) {
            "ru" -> 0
            "kk" -> 1
            "zh" -> 3
            "tr" -> 14
            "it" -> 5
            "es" -> 6
            "de" -> 7
            "ka" -> 8
            "uk" -> 9
            else -> 2
        }
    }

    /**
     * Flattens the selected odds of every item into "select[minid]" keys mapped to event ids.
     * Example: minid 7 with eventid 1234 gives "select[7]" = 1234. Items with null selections are
     * skipped, an empty list yields an empty map, and a repeated minid keeps the last event id.
     */
    fun createTotoParameters(items: ArrayList<TotoShow2Response.TotoListItem>) : HashMap<String, Long> {
        val map = HashMap<String, Long>()
        val selects = ArrayList<TotoShow2Response.TotoOdd>()
        items.filter { it.selectedOdds != null }.forEach { item ->
            item.selectedOdds?.let { selects.addAll(it) }
        }

        for (sel in selects) {
            val key = String.format("select[%s]", sel.minid)
            map[key] = sel.eventid
        }
        return map
    }

    /**
     * Both a missing preference and the "---" placeholder come back as null.
     */
    val country: String? get() {
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        val country = sharedPrefs.getString("countryPref", null)
        return if (country == "---") null else country
    }

    /**
     * Only the first account of the app's type counts. With none, login is null, isLoggedIn is
     * false and sessionId is null.
     */
    fun getAccount(): Account? {
        return accountManager.getAccountsByType("ru.torlerel.app.cupis").firstOrNull()
    }

    val login: String? get() {
        return getAccount()?.name
    }

    fun isLoggedIn(): Boolean {
        return getAccount() != null
    }

    fun setPassword(new_pass: String) {
        accountManager.setPassword(getAccount(), new_pass)
    }

    /**
     * blockingGetAuthToken may wait on the authenticator, so this getter must not run on the main
     * thread. Cancellation, I/O and authenticator failures are printed, and the getter then
     * returns null.
     */
    val sessionId: String? get() {
        var token: String? = null
        getAccount()?.let {
            try {
                token = accountManager.blockingGetAuthToken(it, "all", true)
            } catch (e: OperationCanceledException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: AuthenticatorException) {
                e.printStackTrace()
            }
        }
        return token
    }

    fun setCache(value: Boolean) {
        _cache = value
    }

    /**
     * False when caching is switched off or no user info is loaded; never null. Requires
     * setTorlerelAccountManager to have run first.
     */
    val cache: Boolean? get() {
        if (!_cache) return false
        // Example: _cache true but userInfo not yet loaded, so the result is false.
        val info = torlerelAccountManager.userInfo.value
        return info?.cache ?: false
    }

    /**
     * Touches no token; it only asks AuthHelper to prompt. realInvalidateAuth is the method that
     * drops the stored token.
     */
    fun invalidateAuth() {
        authHelper.askAuth()
    }

    fun realInvalidateAuth() {
        // The current token is read first because invalidateAuthToken needs the exact value to
        // remove it. The next sessionId then has to get a fresh one.
        val session = sessionId
        getAccount()?.let {
            accountManager.invalidateAuthToken(it.type, session)
        }
    }

    /**
     * Nothing happens without an account. Otherwise the work runs on Dispatchers.Default in this
     * order: remove the account, clear cached user data, then invalidate the token.
     */
    fun logout(activity: Activity) {
        getAccount()?.let {

            launch {
                withContext(Dispatchers.Default) {
                    accountManager.removeAccountSync(it, activity, null)
                    torlerelAccountManager.clearAll()
                    accountManager.invalidateAuthToken(it.type, sessionId)
                }
            }
        }
    }

    /**
     * Three outcomes. With err_code 0 it registers for push messages, fills TorlerelAccountManager
     * and returns success. A server error returns that error's code and description. No response
     * or no error object returns code null with "network error".
     */
    fun auth(login: String, password: String): AuthResult {
        lateinit var result: AuthResult
        val authresponse = call.auth(login, password)

        if (Reports.needSend()) {
            Reports.setUserLogin(login)
        }

        if (authresponse?.error?.err_code == 0) {
            FirebaseRegistrationIntentService.startRegistration(context)

            // A missing `a` counts as approved, `a` == 1 is approved, and any other value is not.
            val approve = authresponse.data.a?.let { it == 1 } ?: true
            authresponse.data.apply {
                // compareTo ignores scale, so sums such as 0.00 still count as zero, where
                // BigDecimal.equals would treat 0.00 and 0 as different.
                val restricted = (b.orZero() + b2.orZero() + b3.orZero() + b4.orZero()).compareTo(BigDecimal.ZERO) == 0
                torlerelAccountManager.setUserInfo(UserInfo(
                        l, vip == 1,
                        fn, ln,
                        restricted,
                        t, e,
                        isActivationNeed,
                        emailApprove?.toBoolean()
                ))
                torlerelAccountManager.setBalanceInfo(BalanceInfo(s, cur, decimals))
                torlerelAccountManager.setRestrictionInfo(RestrictionInfo(approve, cps, cntr, accept_txt != null, accept_txt))
                torlerelAccountManager.setBonusInfo(bonuses.convert())
            }
            remoteConfig.apiConfig.updateLogin(context)

            // The `!!` on l, session and cur make a success response that lacks any of them throw
            // NullPointerException here.
            val r = AuthResult.success(
                    authresponse.data.l!!,
                    authresponse.data.vip == 1,
                    password,
                    authresponse.data.session!!,
                    authresponse.data.cur!!,
                    approve
            )
            result = r

        } else {
            authresponse?.error?.let {
                // Login config is refreshed after a server-side error too, but not when no
                // response arrived.
                remoteConfig.apiConfig.updateLogin(context)
                result = AuthResult.error(it.err_code, it.err_desc)
            } ?: run {
                result = AuthResult.error(null, "network error")
            }
        }

        return result

    }

    /**
     * Sends the token only when an account exists and the remote config holds a non-empty secret.
     * It returns true only for err_code 0.
     */
    fun setToken(token: String): Boolean {
        val account = getAccount()
        if (account != null && !remoteConfig.apiConfig.getSecret().isEmpty()) {
            val login = account.name
            val response = call.setToken(token, login)
            return response?.error?.err_code == 0
        }
        return false
    }

    /**
     * The cache is keyed by match id alone, so sportId matters only on the first fetch. Failures
     * and null results are not stored and are retried on the next call.
     */
    fun getMatchResultMain(sportId: Long, matchId: Long): String? {
        if (resultCache.containsKey(matchId))
        {
            return resultCache[matchId]
        }

        val response = call.getMatchResult(sportId, matchId)

        if (response?.error?.err_code == 0) {
            val result = response.mainResult
            if (result != null)         {
                resultCache.put(matchId, result)
                return result
            }
        }
        return null
    }


    /**
     * Unlike getMatchResultMain, this is never cached and returns the full result list.
     */
    fun getMatchResults(sportId: Long, matchId: Long) : ArrayList<MatchResult2Response.MatchResultData>? {
        val response = call.getMatchResult(sportId, matchId)
        if (response?.error?.err_code == 0) {
            return response.data
        }

        return null
    }

    //region video

    fun updateVideo() {
        // Runs on the IO dispatcher. Failures are sent to Crashlytics only in non-DEV builds and
        // are otherwise swallowed.
        launch(Dispatchers.IO) {
            try {
                videoApi.update()
            } catch (e: Exception) {
                if (BuildConfig.DEV == false)
                    Crashlytics.logException(e)
            }
        }
    }

    fun isVideoAvaliable(match_id: Long) : Boolean {
        return videoApi.isAvailable(match_id)
    }

    /**
     * A null URL returns null, and an IOException from execute is caught and also returns null.
     * Each call builds a new OkHttpClient.
     */
    @Throws(IOException::class)
    private fun makeRequest(url: String?) : String? {
        if (url == null) return null
        val client = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .build()
        val response = try {client.newCall(request).execute()} catch (e: IOException) {null}

        return if (response != null && response.body() != null)
            response.body()!!.string()
        else null
    }

    /**
     * Returns the "data" field of the JSON body. Any exception, including one from a null or
     * non-JSON body, gives null, and so does the literal text "null".
     */
    @Throws(IOException::class)
    private fun getUrlBasic(urlToFetch: String?) : String? {
        val response = makeRequest(urlToFetch)
        return try{JSONObject(response).getString("data")} catch (e: Exception) {null}.run { if (this == "null") null else this }
    }

    /**
     * Two fetches: the first JSON's "data" is the URL of the second, whose "hlsUrl" is returned.
     */
    @Throws(IOException::class)
    private fun getUrlImg(urlToFetch: String?) : String? {
        val firstStepUrl = getUrlBasic(urlToFetch)
        val response = makeRequest(firstStepUrl)
        return try{JSONObject(response).getString("hlsUrl")} catch (e: Exception) {null}.run { if (this == "null") null else this }
    }

    @Throws(IOException::class)
    private fun getUrlPerform(urlToFetch: String?) : String? {
        // The body is split by hand, not parsed as XML. Splitting on "<mediaForma" and dropping
        // the first piece leaves one chunk per media format block.
        val response = makeRequest(getUrlBasic(urlToFetch))

        try {
            response?.let {
                val masParts = it.split("<mediaForma")
                // pairs of player alias and stream launch code for every media format block
                val masAliasUrl = masParts.drop(1).map { media ->
                    media
                            .split("<playerAlias>").getOrNull(1)?.split("</playerAlias>")?.getOrNull(0)
                            .to(media.split("<streamLaunchCode>").getOrNull(1)
                                    ?.split("</streamLaunchCode>")?.getOrNull(0)?.split("<![CDATA[")?.getOrNull(1)?.split("]]>")?.getOrNull(0)?.replace(" ", "")?.replace("\n", ""))
                }

                // This `return` leaves getUrlPerform itself. It gives the launch code of the first
                // block whose alias is "iPhonewabsec", or null if there is none. Any parsing
                // exception falls through to null.
                return masAliasUrl.firstOrNull { mediaInfo -> mediaInfo.first == "iPhonewabsec" }?.second.run { if (this == "null") null else this }
            }

        } catch (e: Exception) { }

        return null
    }

    data class VideoResult(val url: String, val type: VideoType) {
        enum class VideoType {
            NATIVE, WEBVIEW
        }
    }

    /**
     * The lookup runs on the IO dispatcher while the caller suspends. Provider 0, 1 or 4 uses
     * getUrlBasic, 2 uses getUrlPerform and 3 uses getUrlImg, each with "&format=stream" added. A
     * resolved URL is NATIVE. Otherwise the result is a WEBVIEW URL, and null means the match has
     * no video entry.
     */
    suspend fun getVideoUrl(match_id: Long, width: Int, height: Int, userId: String?): VideoResult? {
        return async(Dispatchers.IO) {
            val videoUrlObj = videoApi.getUrl(match_id)
            if (videoUrlObj != null) {
                with(videoUrlObj) {
                    val result: String? = when (provider) {
                        0, 1, 4 -> getUrlBasic(url + "&format=stream")
                        2 -> getUrlPerform(url + "&format=stream")
                        3 -> getUrlImg(url + "&format=stream")
                        else -> null
                    }

                    if (result != null) {
                        return@async VideoResult(if (result.startsWith("//")) "http:$result" else result, VideoResult.VideoType.NATIVE)
                    }

                    val newUrl = when (provider) {
                        // Example: width 640, height 360 and userId null give
                        // "?width=640&height=360&userId=null&mobile=true", because the template
                        // prints null as text.
                        3, 2 -> "$url?width=$width&height=$height&userId=$userId&mobile=true"
                        else -> url
                    }
                    return@async VideoResult(newUrl, VideoResult.VideoType.WEBVIEW)
                }
            }
            null
        }.await()
    }

    /**
     * Held weakly, so registering does not keep a listener alive. Collected entries are pruned
     * during notification, and adding the same listener twice makes it fire twice.
     */
    private val mVideoUpdateListeners = ArrayList<WeakReference<IVideoApi.IVideoUpdateListener>>()
    fun addOnVideoUpdateListener(listener: IVideoApi.IVideoUpdateListener) {
        synchronized(mVideoUpdateListeners) {
            mVideoUpdateListeners.add(WeakReference<IVideoApi.IVideoUpdateListener>(listener))
        }
    }

    /**
     * Listeners are called while the lock is held, so an addOnVideoUpdateListener call from
     * another thread waits until notification ends.
     */
    private fun callOnVideoUpdateListeners() {
        synchronized(mVideoUpdateListeners) {
            val iter = mVideoUpdateListeners.iterator()
            while(iter.hasNext()) {
                val weakRef = iter.next()
                if(weakRef.get() == null) {
                    iter.remove()
                    continue
                }
                // get() is read again because the referent may be collected after the null check,
                // which `?.` tolerates.
                weakRef.get()?.onVideoUpdate()
            }
        }
    }

    //endregion

    lateinit private var proofyService: ProofyService

    private lateinit var torlerelBetService: ITorlerelBetService
    private lateinit var devService : IDevService
    private lateinit var geoService : IGeoApiService
    private lateinit var torlerelWithSessionService: ITorlerelWithSessionService
    private lateinit var torlerelApi2: ITorlerelAPI2
    private lateinit var torlerelApi2Session: ITorlerelAPI2WithSession
    private lateinit var torlerelRUAPI: ITorlerelRUAPI

    /**
     * Returns null in CUPIS builds. A stored country is used as-is, while a country looked up over
     * the network becomes "KZ" for KZ or KK and null for anything else. Chinese (lang 3) always
     * gives 16. Otherwise the group depends on login, VIP and city. Examples: a logged-in VIP in
     * KZ with lang 1 gets 15. A guest gets the same groups as a logged-in non-VIP.
     */
    suspend fun getChatGroup() : Int? {
        if (BuildConfig.CUPIS) return null
        var city: String? = torlerelAccountManager.restrictionInfo.value?.country
        if (city.isNullOrEmpty()) {
            city = withContext(Dispatchers.IO) { call.getCountry() }
            city = if (city == "KZ" || city == "KK") "KZ" else null
        }
        val vipStatus = torlerelAccountManager.userInfo.value?.vip ?: false
        val lang = langId
        val isLoggedIn = isLoggedIn()
        return if (lang == 3) 16 //chinese
        else when {
            isLoggedIn && !vipStatus -> when {
                city == "KZ" -> when (lang) {
                    0 -> 9 //ru
                    1 -> 10 //kk
                    else -> 11 //en
                }
                else -> when (lang) {
                    0 -> 2 //ru
                    1 -> 5 //kk
                    else -> 3 //en
                }
            }
            isLoggedIn -> when {
                city == "KZ" -> when (lang) {
                    0 -> 12 //ru
                    1 -> 15 //kk
                    else -> 14 //en
                }
                else -> when (lang) {
                    0 -> 18 //ru
                    1 -> 20 //kk
                    else -> 19 //en
                }
            }
            else -> when {
                city == "KZ" -> when (lang) {
                    0 -> 9 //ru
                    1 -> 10 //kk
                    else -> 11//en
                }
                else -> when (lang) {
                    0 -> 2 //ru
                    1 -> 5 //kk
                    else -> 3 //en
                }
            }
        }
    }

    /**
     * Runs on the main thread, suspending for getChatGroup. A null group is passed as an empty
     * string, and missing user info gives an empty first name and non-VIP.
     */
    fun startChat(context : Context) {
        launch(Dispatchers.Main) {
            ChatWindowActivity.start(context, "YOUR_LIVECHAT_LICENSE",
                    getChatGroup()?.toString() ?: "",
                    torlerelAccountManager.userInfo.value?.firstName ?: "", null, login, torlerelAccountManager.userInfo.value?.vip ?: false)
        }
    }

    /**
     * ok is true only for results built by success. error leaves every user field at its default.
     */
    data class AuthResult(
            var login: String? = null,
            var vip: Boolean = false,
            var password: String? = null,
            var session: String? = null,
            var currency: String? = null,
            var approve: Boolean? = null,
            var ok: Boolean = false,
            var error: String? = null,
            var code: Int? = null
    ) {

        companion object {
            fun error(code: Int? = null, error: String): AuthResult = AuthResult(error = error, code = code)
            fun success(login: String, vip: Boolean, password: String, session: String, currency: String, approve: Boolean): AuthResult = AuthResult(login, vip, password, session, currency, approve, ok = true)
        }
    }
}
