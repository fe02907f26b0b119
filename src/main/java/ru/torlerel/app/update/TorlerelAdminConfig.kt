/*
 * Keeps a server-supplied API base URL and a country-filtered Act16 settings record in the default
 * SharedPreferences and refreshes both on a timer. Construction schedules update to run at once
 * and then every REFRESH_INTERVAL. Each run fetches admin data through devApi, stores a changed
 * URL and tells changeListener. When the account's restriction country is known, it then stores
 * each action_16 entry listing that country and tells act16ChangeListener, passing the record read
 * back from preferences. getApiUrl and getAct16 fill in defaults for missing values, and destoroy
 * stops the timer.
 */
package ru.torlerel.app.update

import android.content.Context
import android.preference.PreferenceManager
import java.util.Timer
import java.util.TimerTask
import ru.torlerel.app.BuildConfig
import ru.torlerel.app.api.TorlerelDevApi
import ru.torlerel.app.controllers.account.TorlerelAccountManager

class TorlerelAdminConfig(
        val context: Context,
        val accountManager: TorlerelAccountManager,
        val changeListener: onApiUrlChangeListener?,
        val act16ChangeListener: onAct16ChangeListener) {

    val devApi = TorlerelDevApi(context)

    var timer = Timer();
    /**
     * java.util.Timer runs this task on its own background thread, so update and both listener
     * callbacks happen off the thread that built the object.
     */
    val task = object : TimerTask() {
        override fun run() {
            update()
        }
    }


    init {
        // A delay of 0 starts the first refresh as soon as construction finishes scheduling, with
        // later runs every 300000 ms.
        timer.schedule(task, 0, REFRESH_INTERVAL)
    }

    fun setApiUrl(value: String) {
        // An empty value is ignored, so the previously stored URL stays in place.
        if (value != "") {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(KEY_API_URL, value)
                    .apply()
        }
    }

    /**
     * Returns the stored URL, or the built-in default when the key is absent or empty. A STAGING
     * build always returns the staging address, whatever is stored.
     */
    fun getApiUrl(): String {
        var value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_API_URL, "http://203.0.113.10:10300")
        if (value == "") {
            value = "http://203.0.113.10:10300"
        }
        if (BuildConfig.STAGING) {
            value = "http://203.0.113.20"
        }

        return value!!
    }

    /**
     * Null fields are stored as false for active, 10 for places and 24 for duration. The prize
     * fund is narrowed to a Float, so getAct16 returns it at float precision.
     */
    fun setAct16(value: Act16) {

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_ACT16_ACTIVE, value.active ?: false)
                .putFloat(KEY_ACT16_PRIZE_FUND, value.prize_fund.toFloat())
                .putInt(KEY_ACT16_PRIZE_COUNT, value.count_prize_places ?: 10)
                .putString(KEY_ACT16_CURRENCY, value.currency)
                .putInt(KEY_ACT16_ROUND_DURATION, value.round_duration ?: 24)
                .putString(KEY_ACT16_BANNER_IMAGE, value.banner_image)
                .putString(KEY_ACT16_MESSAGE, value.message)
                .apply()
    }

    fun getAct16(): Act16 {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        // Starts from the Act16 defaults and overrides only the keys that exist, so a missing key
        // keeps its default, for example prize_fund 100000.0.
        var value = Act16()


        if (prefs.contains(KEY_ACT16_ACTIVE)) {
            value.active = prefs.getBoolean(
                    KEY_ACT16_ACTIVE, false)
        }
        if (prefs.contains(KEY_ACT16_PRIZE_FUND)) {
            value.prize_fund = prefs.getFloat(
                    KEY_ACT16_PRIZE_FUND, 100000F).toDouble()
        }

        if (prefs.contains(KEY_ACT16_PRIZE_COUNT)) {
            value.count_prize_places = prefs.getInt(
                    KEY_ACT16_PRIZE_COUNT, 10)
        }

        if (prefs.contains(KEY_ACT16_CURRENCY)) {
            value.currency = prefs.getString( KEY_ACT16_CURRENCY, "RUB" )
        }

        if (prefs.contains(KEY_ACT16_ROUND_DURATION)) {
            value.round_duration = prefs.getInt(
                    KEY_ACT16_ROUND_DURATION, 24)
        }

        if (prefs.contains(KEY_ACT16_BANNER_IMAGE)) {
            value.banner_image = prefs.getString( KEY_ACT16_BANNER_IMAGE, "" )
        }

        if (prefs.contains(KEY_ACT16_MESSAGE)) {
            value.message = prefs.getString( KEY_ACT16_MESSAGE, "" )
        }


        return value
    }

    fun update() {
        var adminData = devApi.getAdminApiData()
        var url = adminData?.api_url
        if (url != null) {
            if (url != getApiUrl()) {
                setApiUrl(url)
                // The listener receives getApiUrl's result rather than the raw url, so the STAGING
                // override also applies to what is reported.
                changeListener?.onApiUrlChange(getApiUrl())
            }
        }

        // With no known restriction country, the whole Act16 section is skipped.
        val restriction = accountManager.restrictionInfo?.value?.country
        if (restriction != null && adminData != null) {
            val act16List = adminData.action_16
            if (act16List != null) {

                // Every matching entry is written and reported in turn, so when several entries
                // match, the last one is what remains stored.
                for (act16 in act16List) {
                    val codeList = act16.country_codes
                    if (codeList != null) {
                        if (codeList.contains(restriction)) {
                            var act16Item = Act16()
                            act16Item.active = act16.active
                            // Missing or non-numeric text keeps the default. For example, "abc"
                            // leaves prize_fund at 100000.0.
                            val fund = act16.prize_fund?.toDoubleOrNull()
                            if (fund != null)
                                act16Item.prize_fund = fund

                            val places = act16.count_prize_places?.toIntOrNull()
                            if (places != null)
                                act16Item.count_prize_places = places

                            val duration = act16.round_duration?.toIntOrNull()
                            if (duration != null)
                                act16Item.round_duration = duration

                            if (act16.currency != null)
                                act16Item.currency = act16.currency!!

                            // Message and banner are copied even when null, unlike the numeric
                            // fields.
                            act16Item.message = act16.message
                            act16Item.banner_image = act16.banner_image

                            setAct16(act16Item)
                            act16ChangeListener.onAct16Change(getAct16())
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancelling stops any future runs, and purge drops the cancelled task from the timer's queue.
     */
    fun destoroy() {
        timer.cancel()
        timer.purge()
    }

    interface onApiUrlChangeListener {
        fun onApiUrlChange(newvalue: String)
    }

    interface onAct16ChangeListener {
        fun onAct16Change(newvalue: Act16)
    }

    /**
     * Defaults: fund 100000.0 RUB, 10 places, duration 24, active.
     */
    class Act16(var prize_fund: Double = 100000.0,
                var currency: String = "RUB",
                var count_prize_places: Int? = 10,
                var round_duration: Int? = 24,
                var active: Boolean? = true,
                var banner_image: String? = null,
                var message: String? = null)

    companion object {
        @JvmStatic
        val KEY_API_URL = "KEY_API_URL"
        @JvmStatic
        val KEY_ACT16_ACTIVE = "KEY_ACTION_16_ACTIVE"
        @JvmStatic
        val KEY_ACT16_PRIZE_FUND = "KEY_ACTION_16_PRICE_FUND"
        @JvmStatic
        val KEY_ACT16_PRIZE_COUNT = "KEY_ACTION_16_PRICE_COUNT"
        @JvmStatic
        val KEY_ACT16_CURRENCY = "KEY_ACTION_16_CURRENCY"
        @JvmStatic
        val KEY_ACT16_ROUND_DURATION = "KEY_ACTION_16_ROUND_DURATION"
        @JvmStatic
        val KEY_ACT16_BANNER_IMAGE = "KEY_ACTION_16_BANNER_IMAGE"
        @JvmStatic
        val KEY_ACT16_MESSAGE = "KEY_ACTION_16_MESSAGE"

        /**
         * 1000 × 60 × 5 = 300000 ms, which is five minutes.
         */
        @JvmStatic
        val REFRESH_INTERVAL: Long = 1000 * 60 * 5
    }
}
