package ru.torlerel.app.dagger.scopes

import javax.inject.Scope

/**
 * One instance per RemoteConfigComponent, the middle layer between ContextComponent and
 * AppComponent.
 */
@Scope
@MustBeDocumented
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteConfigScope
