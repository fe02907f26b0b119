package ru.torlerel.app.dagger.scopes

import javax.inject.Scope

/**
 * One instance per AppComponent (the innermost subcomponent, below RemoteConfigComponent).
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope
