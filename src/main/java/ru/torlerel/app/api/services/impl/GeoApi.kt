/*
 * Declares a single lookup returning the country as a plain string.
 */
package ru.torlerel.app.api.services.impl

interface GeoApi {
    fun getCountry(): String
}
