/*
 * Persists basket entries through the basket DAO from HelperFactory, with each method making a
 * single DAO call. Each method catches SQLException itself and only prints it, so none of them
 * throws to the caller.
 */
package ru.torlerel.app.controllers.basket;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import ru.torlerel.app.database.DbBasketItem;
import ru.torlerel.app.database.HelperFactory;

public class DbBasketManager {

    /**
     * Uses createOrUpdate, so the same call serves both a new entry and one the DAO already holds.
     */
    static void add(String itemid, int sum, boolean live) {
        try {
            HelperFactory.getHelper().getBasketDAO().createOrUpdate(new DbBasketItem(itemid, sum, live));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static void remove(String itemid) {
        try {
            HelperFactory.getHelper().getBasketDAO().deleteByItemId(itemid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    static void clear() {
        try {
            HelperFactory.getHelper().getBasketDAO().clearBasket();
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns null rather than an empty collection when the query throws, so callers have to check
     * for null.
     */
    static Collection<DbBasketItem> load() {
        List<DbBasketItem> items = null;
        try {
            items = HelperFactory.getHelper().getBasketDAO().getBasket();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return items;
    }
}
