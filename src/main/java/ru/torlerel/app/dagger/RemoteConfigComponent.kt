/*
 * Middle graph between the context root and the app graph. It adds remote-config bindings, injects
 * the splash screen, and creates AppComponent from a supplied AppModule.
 */
package ru.torlerel.app.dagger

import dagger.Subcomponent
import ru.torlerel.app.dagger.modules.AppModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule
import ru.torlerel.app.dagger.scopes.RemoteConfigScope
import ru.torlerel.app.ui.activities.SplashScreenActivity

@RemoteConfigScope
@Subcomponent(modules = [RemoteConfigModule::class])
interface RemoteConfigComponent {
    fun plusAppModule(appModule: AppModule): AppComponent
    fun inject(activity: SplashScreenActivity)
}
