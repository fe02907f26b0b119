/*
 * Extracts the text between the availableMediaFormats tags.
 */
package ru.torlerel.app.api

internal object MediaFormatsExtractor : (String?) -> String? {
    override fun invoke(str: String?): String? {
        // Null when the input or the opening tag is missing.
        return str?.split("<availableMediaFormats> ")?.getOrNull(1)?.split("</availableMediaFormats>")?.getOrNull(0)
    }
}
