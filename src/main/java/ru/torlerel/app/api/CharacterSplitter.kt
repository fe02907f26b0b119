/*
 * Splits a string into single-character strings; null input yields null.
 */
package ru.torlerel.app.api

internal object CharacterSplitter : (String?) -> List<String>? {
    override fun invoke(str: String?): List<String>? {
        return str?.split("".toRegex())
    }
}
