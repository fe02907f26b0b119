/*
 * Root singleton graph built from the context bindings. Its one factory method opens the
 * remote-config child graph, which inherits these bindings.
 */
package ru.torlerel.app.dagger

import dagger.Component
import javax.inject.Singleton
import ru.torlerel.app.dagger.modules.ContextModule
import ru.torlerel.app.dagger.modules.RemoteConfigModule

@Singleton
@Component(modules = [ContextModule::class])
interface ContextComponent {
    fun plusRemoteConfigModule(remoteConfig: RemoteConfigModule) : RemoteConfigComponent
}
