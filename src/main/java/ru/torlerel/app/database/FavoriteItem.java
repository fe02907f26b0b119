/*
 * Maps a favorite match to the favorites table and converts four kinds of match data into it. Each
 * converter copies id, name, sport and date, picks TYPE_LINE or TYPE_LIVE, then sets dbID through
 * createID, so the primary key combines type and match id. One match can therefore hold two rows,
 * one per type.
 */
package ru.torlerel.app.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.torlerel.app.api.data.line.Match;
import ru.torlerel.app.api.data.line.SliceMatch;
import ru.torlerel.app.api.response.api2.Favorites2Response;
import ru.torlerel.app.api.response.api2.common.Match2;

@DatabaseTable(tableName = "favorites")
public class FavoriteItem {
  public static final int TYPE_LINE = 1;
  public static final int TYPE_LIVE = 2;

  @DatabaseField
  public long match_id;

  @DatabaseField
  public String match_name;

  @DatabaseField
  public long sport_id;

  @DatabaseField
  public String sport_name;

  @DatabaseField
  public int type;

  /**
   * With useGetSet, ORMLite reads the key through getDbID, which rebuilds it from type and
   * match_id and so ignores whatever dbID holds.
   */
  @DatabaseField(id = true, useGetSet = true)
  public String dbID;

  @DatabaseField
  public long date;

  public String getDbID() {
    return createID(type, match_id);
  }

  public void setDbID(String dbid) {
    dbID = dbid;
  }

  public static String createID(int type, long match_id) {
    // For type 2 and match_id 1234 this gives "2_1234".
    return String.format("%d_%d", type, match_id);
  }

  public static FavoriteItem fromMatch(Match match) {
    FavoriteItem fi = new FavoriteItem();
    fi.match_id = match.id;
    fi.match_name = match.name;
    fi.sport_id = match.sport_id;
    fi.sport_name = match.sport_name;
    fi.date = match.getDate();
    // A live value of 0 means TYPE_LINE. Any other value, say 1 or 5, gives TYPE_LIVE.
    fi.type = match.live == 0 ? TYPE_LINE : TYPE_LIVE;

    fi.dbID = createID(fi.type, fi.match_id);
    return fi;
  }

  public static FavoriteItem fromSliceMatch(SliceMatch match) {
    FavoriteItem fi = new FavoriteItem();
    fi.match_id = match.id;
    fi.date = match.timestamp;
    fi.match_name = match.name;
    fi.sport_id = match.sport_id;
    fi.sport_name = match.sport_name;
    fi.type = TYPE_LIVE;

    fi.dbID = createID(fi.type, fi.match_id);
    return fi;
  }

  public static FavoriteItem fromSlice2(Match2 match) {
    FavoriteItem fi = new FavoriteItem();
    fi.match_id = match.id;
    fi.date = match.t;
    fi.match_name = match.n;
    fi.sport_id = match.sid;
    fi.sport_name = match.sn;
    fi.type = TYPE_LIVE;

    fi.dbID = createID(fi.type, fi.match_id);
    return fi;
  }

  public static FavoriteItem fromItem(Favorites2Response.FavoriteItem item) {
    FavoriteItem fi = new FavoriteItem();
    fi.match_id = item.id;
    fi.date = item.d;
    fi.match_name = item.t;
    fi.sport_id = item.sid;
    fi.sport_name = item.s;
    // Only tp equal to 1 maps to TYPE_LIVE, whose value is 2; every other tp maps to TYPE_LINE.
    fi.type = item.tp == 1 ? TYPE_LIVE : TYPE_LINE;

    fi.dbID = createID(fi.type, fi.match_id);
    return fi;
  }
}
