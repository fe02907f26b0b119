/*
 * Opens MainActivity as soon as the remote config holds a non-empty API secret. If the secret is
 * already present, it skips its layout and leaves at once. Otherwise it shows a splash screen and
 * registers a fetch listener, which checks the secret again after each config fetch. The listener
 * is removed either when it succeeds or in onDestroy.
 */
package ru.torlerel.app.ui.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.R
import ru.torlerel.app.utils.config.TorlerelRemoteConfig

class SplashScreenActivity : AppCompatActivity() {

    @Inject
    lateinit var remoteConfig: TorlerelRemoteConfig

    /**
     * Kept so that onDestroy can unregister the listener if no secret ever arrives.
     */
    private var configFetchListener: TorlerelRemoteConfig.ConfigFetchListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TorlerelApplication.remoteConfigComponent.inject(this)

        val secret = remoteConfig.apiConfig.getSecret()
        if (!secret.isNullOrEmpty()) {
            MainActivity.start(this)
            finish()
        } else {
            setContentView(R.layout.activity_splash)

            remoteConfig.addConfigFetchListener(object : TorlerelRemoteConfig.ConfigFetchListener {
                override fun onConfigFetch(config: TorlerelRemoteConfig) {
                    val secret = remoteConfig.apiConfig.getSecret()
                    if (!secret.isNullOrEmpty()) {
                        MainActivity.start(this@SplashScreenActivity)
                        // Unregistering here stops a later fetch from starting MainActivity a
                        // second time.
                        remoteConfig.removeConfigFetchListener(this)
                        finish()
                    }
                }
            }.also { configFetchListener = it })
        }
    }

    override fun onDestroy() {
        // Stops remoteConfig from calling back into an activity that has already been destroyed.
        configFetchListener?.let { remoteConfig.removeConfigFetchListener(it) }
        configFetchListener = null
        super.onDestroy()
    }
}
