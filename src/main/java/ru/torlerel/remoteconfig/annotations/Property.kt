package ru.torlerel.remoteconfig.annotations

/**
 * Names one value of a @Config group; the remote key is the group prefix, an underscore, then this
 * name.
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.RUNTIME)
annotation class Property(val name: String)
