/*
 * Sets up the app's process-wide services at startup, but only in the main process, in this order:
 * WorkManager, the database helper, Firebase, the metrics library and its push module, the layered
 * dependency graph, and the update manager. It then seeds default preferences once, starts token
 * registration when needed, configures the shared image loader, and in DEV builds logs uncaught
 * crashes to logcat. Other code reaches the graph through the companion fields. Those fields stay
 * unset in any other process, so reading them there throws UninitializedPropertyAccessException.
 */
package ru.torlerel.app

import android.app.ActivityManager
import android.os.Process
import android.support.multidex.MultiDexApplication
import android.support.v7.preference.PreferenceManager
import android.util.Log

import androidx.work.Configuration
import androidx.work.WorkManager

import com.google.firebase.FirebaseApp
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.push.YandexMetricaPush

import java.io.File

import javax.inject.Inject

import ru.torlerel.app.dagger.AppComponent
import ru.torlerel.app.dagger.DaggerContextComponent
import ru.torlerel.app.dagger.RemoteConfigComponent
import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.modules.ContextModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule
import ru.torlerel.app.database.HelperFactory
import ru.torlerel.app.services.FirebaseRegistrationIntentService
import ru.torlerel.app.update.UpdateManager

class TorlerelApplication : MultiDexApplication() {
    /**
     * The components are written only in onCreate, and then only in the main process, so they must
     * not be read before onCreate runs or from any other process.
     */
    companion object {
        lateinit var component: AppComponent
            private set
        var isMainProcess = false
        lateinit var remoteConfigComponent: RemoteConfigComponent
            private set
    }

    /**
     * Filled by component.inject(this) in onCreate and used straight after that, so it is not
     * usable before that call.
     */
    @Inject
    lateinit var mUpdateManager: UpdateManager

    override fun onCreate() {
        super.onCreate()
        // The process name comes from the entry whose pid matches this process. A null process
        // list or no matching entry gives null, which is not equal to packageName, so the process
        // counts as not main.
        isMainProcess = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }?.processName == packageName
        if (isMainProcess) {
            //arch components
            WorkManager.initialize(this, Configuration.Builder().build());
            HelperFactory.setHelper(applicationContext)
            FirebaseApp.initializeApp(this)
            if (BuildConfig.CUPIS == false) {
                YandexMetrica.activate(this, "<YANDEX_METRICA_API_KEY>")
            } else {
                YandexMetrica.activate(this, "<YANDEX_METRICA_CUPIS_API_KEY>")
            }
            YandexMetrica.setReportCrashesEnabled(false)
            YandexMetricaPush.init(this)
            // The graph is built in layers: the context component, then a remote-config
            // subcomponent, then the app subcomponent. Both of the later ones are kept in the
            // companion fields.
            val contextComponent = DaggerContextComponent.builder()
                .contextModule(ContextModule(this))
                .build()
            remoteConfigComponent = contextComponent.plusRemoteConfigModule(RemoteConfigModule())
            component = remoteConfigComponent.plusAppModule(AppModule())
            // This must run after component is assigned and before mUpdateManager is used, because
            // the field is lateinit.
            component.inject(this)
            mUpdateManager.start()
            // Set up the application's PreferenceManager.
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
            // The "loaded" flag reads 0 when it is absent. Defaults from R.xml.settings are
            // applied with readAgain=true, and the flag is then set to 1, so this runs only until
            // the flag is stored.
            val init = sharedPrefs.getInt("loaded", 0)
            if (init != 1) {
                PreferenceManager.setDefaultValues(this, R.xml.settings, true)
                val edit = sharedPrefs.edit()
                edit.putInt("loaded", 1)
                edit.apply()
            }
            if (FirebaseRegistrationIntentService.needSendToken(this)) {
                FirebaseRegistrationIntentService.startRegistration(this)
            }
            //here we set imageloader parameters
            val defaultOptions = DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(FadeInBitmapDisplayer(300))
                .build()
            // The memory cache is an LRU of 3 * 1024 * 1024 = 3,145,728 bytes. The disk cache sits
            // in filesDir/cache with a limit of 50L * 1024 * 1024 = 52,428,800 bytes and 100
            // files, and its names come from hash codes.
            val config = ImageLoaderConfiguration.Builder(this)
                .writeDebugLogs()
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(LruMemoryCache(3 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(LruDiskCache(File(filesDir!!.absolutePath + "/cache"), null, HashCodeFileNameGenerator(), 50L * 1024 * 1024, 100))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(defaultOptions)
                .build()
            ImageLoader.getInstance().init(config)
            // The new handler first writes the stack trace under the thread's name, then passes
            // the crash to the handler that was installed before, so the default crash behaviour
            // still takes place.
            if (BuildConfig.DEV) {
                //hack to send crash stack trace into logcat before crash
                val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler { t, e ->
                    Log.println(Log.ERROR, t.name, Log.getStackTraceString(e))
                    //pass the exception on to the original handler
                    crashHandler.uncaughtException(t, e)
                }
            }
        }
    }

    override fun onTerminate() {
        // This releases the database helper whatever isMainProcess is. Android calls onTerminate
        // only in emulated process environments, so this release does not happen on real devices.
        HelperFactory.releaseHelper()
        super.onTerminate()
    }
}
