/*
 * Gives ORMLite access to the basket table of DbBasketItem rows: reading every row, deleting every
 * row, or deleting the rows whose item_id column matches a given string. Each method passes
 * SQLException on to the caller.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class BasketDAO extends BaseDaoImpl<DbBasketItem, Long> {

    public BasketDAO(ConnectionSource cs, Class<DbBasketItem> chatHistoryClass) throws SQLException {
        super(cs, chatHistoryClass);
    }

    public List<DbBasketItem> getBasket() throws SQLException {
        return queryForAll();
    }

    public void clearBasket() throws SQLException {
        // With no where clause, the delete builder removes every row in the table.
        DeleteBuilder<DbBasketItem, Long> db = deleteBuilder();
        db.delete();
    }

    public void deleteByItemId(String itemid) throws SQLException {
        DeleteBuilder<DbBasketItem, Long> deleteBuilder = deleteBuilder();
        Where<DbBasketItem, Long> where = deleteBuilder.where();
        where.eq("item_id", itemid);
        delete(deleteBuilder.prepare());
    }
}
