package ru.torlerel.app.utils

/**
 * Wraps a value that should be handled only once; [processed] marks it as handled.
 */

data class Event<out T>(val value: T, var processed: Boolean = false)
