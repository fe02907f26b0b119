/*
 * Declares adding, removing and listing favorite matches; each returns a nullable
 * Favorites2Response.
 */
package ru.torlerel.app.api.services.impl

import ru.torlerel.app.api.response.api2.Favorites2Response

interface FavoritesApi {
    fun addToFavorite(matchid: Long, sportid: Long): Favorites2Response?
    fun removeFromFavorite(matchid: Long): Favorites2Response?
    fun getFavorites(): Favorites2Response?
}
