/*
 * Maps one basket row for ORMLite: item_id is the primary key, sum is a running integer total,
 * addedTimestamp records creation time and live is a flag. The no-argument constructor lets
 * ORMLite build the rows it reads back.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "basket")
public class DbBasketItem implements Serializable {
  private static final String TAG = "BasketItem";

  @DatabaseField
  private Integer sum;

  @DatabaseField(id = true, unique = true)
  private String item_id;

  @DatabaseField(dataType = DataType.LONG)
  private long addedTimestamp;

  @DatabaseField
  private boolean live;

  public DbBasketItem() {
    // for ormlite
  }

  public DbBasketItem(String item_id, int sum, boolean live) {
    this.sum = sum;
    this.item_id = item_id;
    // Milliseconds since the epoch, taken once when the item is created in code.
    this.addedTimestamp = new Date().getTime();
    this.live = live;
  }

  public void addSum(int add) {
    this.sum = this.sum + add;
  }

  public Integer getSum() {
    return sum;
  }

  public void setSum(int sum) {
    this.sum = sum;
  }

  public String getItemId() {
    return this.item_id;
  }

  public boolean isLive() {
    return live;
  }
}
