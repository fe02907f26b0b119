package ru.torlerel.remoteconfig.annotations

/**
 * Marks a config group. Its remote keys are this prefix, an underscore, then each @Property name.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Config(val prefix: String)
