/*
 * Keeps an in-memory map of favorite matches keyed by id and copies it into a local database,
 * changing both through API calls. Construction starts a background load. Add, remove and toggle
 * send a request, then pass the reply to updateFavoritesInternal, which rebuilds the map and the
 * database. The changing methods share the instance lock, while isFavorite and getFavorites read
 * the volatile map reference without it.
 */
package ru.torlerel.app.helpers

import java.sql.SQLException

import ru.torlerel.app.api.TorlerelApi
import ru.torlerel.app.api.response.api2.Favorites2Response
import ru.torlerel.app.database.FavoriteItem
import ru.torlerel.app.database.HelperFactory

class FavoriteHelper(val mApi: TorlerelApi) {
    /**
     * Marked volatile so that callers reading without the lock see each newly assigned map.
     */
    @Volatile
    private var mFavorites: HashMap<Long, FavoriteItem> = HashMap()

    init {
        // The first load runs off the calling thread, so the map stays empty until it finishes.
        Thread { updateFavorites() }.start()
    }

    @Synchronized
    fun toggleFavorite(matchid: Long, sportid: Long): Boolean {
        // The check and the request run under one lock; the result is whether the server reply had
        // error code 0.
        return if (isFavorite(matchid)) removeFromFavorite(matchid) else addToFavorite(matchid, sportid)
    }

    @Synchronized
    fun addToFavorite(matchid: Long, sportid: Long): Boolean {
        val response = mApi.call.addToFavorite(matchid, sportid)
        return updateFavoritesInternal(response)
    }

    @Synchronized
    fun removeFromFavorite(matchid: Long): Boolean {
        val response = mApi.call.removeFromFavorite(matchid)
        return updateFavoritesInternal(response)
    }

    /**
     * Returns the current map. An update puts a new, filled map in its place and leaves the
     * returned one unchanged.
     */
    fun getFavorites(fromNetwork: Boolean): HashMap<Long, FavoriteItem> {
        if (fromNetwork) updateFavorites()
        return mFavorites
    }

    @Synchronized
    fun updateFavorites(): Boolean {
        return updateFavoritesInternal(mApi.call.getFavorites())
    }

    fun isFavorite(matchid: Long): Boolean {
        return mFavorites.containsKey(matchid)
    }

    @Synchronized
    private fun updateFavoritesInternal(response: Favorites2Response?): Boolean {
        // A null response, a missing error or any nonzero code counts as failure and leaves the
        // map and the database as they were.
        if (response?.error?.err_code != 0) {
            return false
        }

        // Clearing first drops entries the server no longer lists. The new map replaces the old
        // one only once it is filled.
        clearFavorites()
        val favorites = HashMap<Long, FavoriteItem>()
        response?.data?.forEach {
            addFavorite(favorites, it)
        }
        mFavorites = favorites

        return true
    }

    private fun clearFavorites() {
        try {
            val helper = HelperFactory.getHelper()
            helper.favoritesDAO.clearFavorites()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    private fun addFavorite(favorites: HashMap<Long, FavoriteItem>, item: Favorites2Response.FavoriteItem) {
        val favItem = FavoriteItem.fromItem(item)
        // If two items share an id, the later one replaces the earlier.
        favorites.put(item.id, favItem)
        try {
            val helper = HelperFactory.getHelper()
            helper.favoritesDAO.addFavorite(favItem)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }
}
