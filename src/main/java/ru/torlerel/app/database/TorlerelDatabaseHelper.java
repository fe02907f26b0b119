/*
 * Opens the torlerel.db SQLite database through ORMLite, creating the basket and favorites tables
 * on first use and handing out one cached DAO per table. Any rise in DATABASE_VERSION makes
 * onUpgrade drop and recreate both tables, so stored baskets and favorites are lost rather than
 * migrated.
 */
package ru.torlerel.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class TorlerelDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "torlerel.db";
    public static final int DATABASE_VERSION = 8;

    private BasketDAO basketDAO = null;
    private FavoritesDAO favoritesDAO = null;

    public TorlerelDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //creates database
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource cs) {
        try {
            // If creating the basket table throws, the favorites table is not attempted, and the
            // exception is printed and swallowed.
            TableUtils.createTable(cs, DbBasketItem.class);
            TableUtils.createTable(cs, FavoriteItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //recreate database
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, ConnectionSource cs, int oldVersion, int newVersion) {
        try {
            // The true flag ignores errors such as a missing table. The separate try blocks let
            // favorites be rebuilt even if the basket step fails.
            TableUtils.dropTable(cs, DbBasketItem.class, true);
            TableUtils.createTable(cs, DbBasketItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            TableUtils.dropTable(cs, FavoriteItem.class, true);
            TableUtils.createTable(cs, FavoriteItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public BasketDAO getBasketDAO() throws SQLException {
        // Created on first call and reused afterwards, sharing the helper's connection source.
        if (basketDAO == null) {
            basketDAO = new BasketDAO(getConnectionSource(), DbBasketItem.class);
        }
        return basketDAO;
    }

    public FavoritesDAO getFavoritesDAO() throws SQLException {
        if (favoritesDAO == null) {
            favoritesDAO = new FavoritesDAO(getConnectionSource(), FavoriteItem.class);
        }
        return favoritesDAO;
    }
}
