/*
 * Wraps one Firebase Remote Config instance: it hands out typed config readers over it, registers
 * all their defaults and fetches fresh values on a timer. Between ON_START and ON_STOP, a Timer
 * calls update every five minutes. Each successful fetch is activated first, then every registered
 * listener is notified, and then the fetch time is recorded. The next start therefore waits only
 * for the remainder of the interval.
 */
package ru.torlerel.app.utils.config

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import ru.torlerel.remoteconfig.IConfig
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class TorlerelRemoteConfig : OnCompleteListener<Void>, LifecycleObserver {
    companion object {
        /**
         * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
         */
        private var UPDATE_INTERVAL: Long = 5 * 60 * 1000L
    }

    interface ConfigFetchListener{
        fun onConfigFetch(config: TorlerelRemoteConfig)
    }

    private var login: String? = null
    private var urlCount = 1
    private var urlIndex: Int = 0
    private var firebaseRemoteConfig: FirebaseRemoteConfig
    private var lastUpdate: Long = 0
    private var timer: Timer? = null
    /**
     * A set, so a listener added twice is still notified only once.
     */
    private val listeners = HashSet<ConfigFetchListener>()

    init {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build()
        firebaseRemoteConfig.setConfigSettings(configSettings)
    }

    fun addConfigFetchListener(listener: ConfigFetchListener){
        listeners.add(listener)
    }

    fun removeConfigFetchListener(listener: ConfigFetchListener){
        listeners.remove(listener)
    }

    private fun getTask(): TimerTask = object: TimerTask() {
        override fun run() {
            Log.d("TEST", "UPDATE")
            update()
        }
    }

    /**
     * Each of these getters builds a new reader over the shared instance on every call.
     */
    fun getTextConfig(): TextConfig = TextConfigImpl(firebaseRemoteConfig)

    fun getVideoConfig(): VideoConfig = VideoConfigImpl(firebaseRemoteConfig)

    val updateConfig: UpdateConfig get() = UpdateConfigImpl(firebaseRemoteConfig)

    val apiConfig: ApiConfig get() = ApiConfigImpl(firebaseRemoteConfig)

    fun getAct16Config(): Act16Config = Act16ConfigImpl(firebaseRemoteConfig)

    fun getUpdateIntervalConfig(): UpdateIntervalConfig = UpdateIntervalConfigImpl(firebaseRemoteConfig)

    fun setDefaults(){
        val configs: List<IConfig> = listOf(
                getTextConfig(),
                getVideoConfig(),
                updateConfig,
                apiConfig,
                getAct16Config(),
                getUpdateIntervalConfig()
        )
        val config: MutableMap<String, Any> = mutableMapOf()
        // Defaults merge in list order, so a key present in two configs keeps the value from the
        // later one.
        configs.forEach { config.putAll(it.getDefaults()) }
        firebaseRemoteConfig.setDefaults(config)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun start(){
        // Stopping first keeps a repeated start from leaving two timers running.
        stop()
        timer = Timer()
        // Example: if the last fetch was two minutes ago, the delay is 300000 - 120000 = 180000
        // ms. Before any fetch lastUpdate is 0, so the delay is negative and clamped to 0, which
        // fetches at once.
        val timeSpan = Date().time - lastUpdate
        var delay = UPDATE_INTERVAL - timeSpan
        if (delay < 0)
            delay = 0
        timer?.schedule(getTask(), delay, UPDATE_INTERVAL)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun stop(){
        // A cancelled Timer cannot be rescheduled, so start always creates a new one.
        timer?.cancel()
        timer?.purge()
        timer = null
    }

    private fun update(){
        // Runs on the Timer thread; 300 is the cache expiration in seconds, so values fetched
        // within the last five minutes may come from the cache.
        firebaseRemoteConfig.fetch(300).addOnCompleteListener(this)
    }

    override fun onComplete(task: Task<Void>) {
        // A failed fetch leaves lastUpdate unchanged, so the next start measures its delay from
        // the last successful fetch.
        if (task.isSuccessful){
            Log.d("TEST", "FETCH")
            // Activation happens before notifying, so listeners read the new values.
            firebaseRemoteConfig.activateFetched()
            // A copy is walked, so that a listener may remove itself.
            listeners.toList().forEach { it.onConfigFetch(this) }
            lastUpdate = Date().time
        }
    }
}
