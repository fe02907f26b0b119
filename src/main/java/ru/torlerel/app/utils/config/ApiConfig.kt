/*
 * Chooses the API server address. A list of mirror URLs comes from the build flag or from a
 * subclass, and one entry is picked by an index kept in this object. The index comes from the
 * digits of the first account's login when there is one, and is random otherwise. It is recomputed
 * whenever the login is refreshed or the length of the list changes.
 */
package ru.torlerel.app.utils.config

import android.accounts.AccountManager
import android.content.Context
import ru.torlerel.app.BuildConfig
import ru.torlerel.remoteconfig.IConfig
import ru.torlerel.remoteconfig.annotations.Config
import ru.torlerel.remoteconfig.annotations.Property
import java.util.Random

@Config(prefix = "cupis_api")
abstract class ApiConfig : IConfig {

    @Property(name = "urls")
    open fun getApiUrls(): List<String> {
        // The build flag selects either a six-entry or a twelve-entry list.
        return if (BuildConfig.CUPIS)
            listOf("https://13.api-mirror.example", "https://14.api-mirror.example",
                    "https://15.api-mirror.example", "https://16.api-mirror.example",
                    "https://17.api-mirror.example", "https://18.api-mirror.example")
        else
            listOf("https://01.api-mirror.example", "https://02.api-mirror.example",
                    "https://03.api-mirror.example", "https://04.api-mirror.example",
                    "https://05.api-mirror.example", "https://06.api-mirror.example",
                    "https://07.api-mirror.example", "https://08.api-mirror.example",
                    "https://09.api-mirror.example", "https://10.api-mirror.example",
                    "https://11.api-mirror.example", "https://12.api-mirror.example")

    }

    @Property(name = "CUPISA2_secret")
    open fun getSecret(): String = ""

    private var login: String? = null
    /**
     * Starts at 1, so the first apiUrl read with a list of any other length recomputes the index.
     */
    private var urlCount = 1
    private var urlIndex: Int = 0

    fun updateLogin(context: Context){
        val am = context.getSystemService(Context.ACCOUNT_SERVICE) as AccountManager

        val accounts = am.getAccountsByType("ru.torlerel.app.cupis")
        // Only the first account of this type is used; with no account the login becomes null and
        // the index is chosen at random.
        login = accounts.getOrNull(0)?.name
        updateUrlIndex()
    }

    val apiUrl: String get() {
        // Staging builds skip both the list and the index.
        if (BuildConfig.STAGING)
            return "http://203.0.113.10"
        val urls = getApiUrls()
        val count = urls.size
        // updateUrlIndex relies on urlCount, so urlCount has to be refreshed before the index is
        // recomputed.
        if (count != urlCount) {
            urlCount = count
            updateUrlIndex()
        }
        // An index beyond the end of the list, as with an empty list, gives an empty string rather
        // than an exception.
        return urls.getOrNull(urlIndex) ?: ""
    }

    // A logged-in user is always mapped to the same URL by the digits of the login,
    // otherwise a random URL is picked.
    fun updateUrlIndex() {
        val login = this.login
        if (login == null) {
            if (urlCount > 0) {
                // Without a login, the mirror can change every time the index is recomputed.
                urlIndex = Random().nextInt(urlCount)
            } else {
                urlIndex = 0
            }
        } else {
            if (urlCount > 0) {
                // Example: the login "user42-7" keeps "427", and 427 mod 6 is 1. A login with no
                // digits gives index 0, and BigInteger handles digit runs too long for Int or
                // Long.
                urlIndex = login.replace("[^\\d]".toRegex(), "").toBigIntegerOrNull()?.mod(urlCount.toBigInteger())?.toInt() ?: 0
            } else {
                urlIndex = 0
            }
        }

    }
}
