/*
 * Gives ORMLite access to favorites keyed by their composite string id: listing the rows of one
 * type, removing all rows, and inserting or replacing a single favorite.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FavoritesDAO extends BaseDaoImpl<FavoriteItem, String> {

    public FavoritesDAO(ConnectionSource cs, Class<FavoriteItem> chatHistoryClass) throws SQLException {
        super(cs, chatHistoryClass);
    }

    public List<FavoriteItem> getFavoirites(Integer type) throws SQLException {
        return queryForEq("type", type);
    }

    public void clearFavorites() throws SQLException {
        DeleteBuilder<FavoriteItem, String> db = deleteBuilder();
        db.delete();
    }

    public void addFavorite(@NotNull FavoriteItem favoriteItem) {
        try {
            // Inserts when no row has this id and updates it otherwise. A SQLException is printed
            // and swallowed, so callers never learn of a failure.
            createOrUpdate(favoriteItem);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
