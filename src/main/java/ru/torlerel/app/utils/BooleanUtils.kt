/*
 * Only 1 maps to true, while 0, 2 and -1 all give false.
 */
package ru.torlerel.app.utils

fun Int.toBoolean() = this == 1
