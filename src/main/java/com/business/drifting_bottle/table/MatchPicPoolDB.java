/*
 * A local database record for a picture pool entry, holding a path, a guid and a status. Static
 * helpers save, remove and query rows through DbTableHelper, and queryByGuid looks up a single row
 * by guid.
 */
package com.business.drifting_bottle.table;

import android.text.TextUtils;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class MatchPicPoolDB implements DbTable {

    /**
     * Rows are keyed on mainid; the key's name is given here and its value by primaryValue.
     */
    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    public String path;
    public String guid;
    public int status;
    private String mainid;

    public MatchPicPoolDB() {

    }

    public MatchPicPoolDB(String path, String guid, int status) {
        this.path = path;
        this.guid = guid;
        this.status = status;
    }

    /**
     * A null or empty guid returns null before the database is queried.
     */
    public static MatchPicPoolDB queryByGuid(final String guid) {

        if (TextUtils.isEmpty(guid)) {
            return null;
        }
        List<MatchPicPoolDB> tempMatches = MatchPicPoolDB.query(new TableCondition() {

            @Override
            public String[] fields() {
                // The field entry carries its own operator, and fields and values are paired by
                // index, so "guid=" is matched with the given guid.
                String[] strings = new String[1];
                strings[0] = "guid=";
                return strings;
            }

            @Override
            public String[] values() {
                String[] strings = new String[1];
                strings[0] = guid;
                return strings;
            }
        });

        // Only the first row is returned when several share the guid, and null when none match.
        if (tempMatches.size() <= 0) {
            return null;
        } else {
            return tempMatches.get(0);

        }
    }


    public static void save(List<MatchPicPoolDB> records) {
        DbTableHelper.save(records);
    }

    public static void removeAll() {
        DbTableHelper.remove(MatchPicPoolDB.class);
    }

    public static void remove(List<MatchPicPoolDB> records) {
        DbTableHelper.remove(records);
    }

    public static List<MatchPicPoolDB> query() {
        return DbTableHelper.query(MatchPicPoolDB.class);
    }

    public static List<MatchPicPoolDB> query(TableCondition condition) {
        return DbTableHelper.query(MatchPicPoolDB.class, condition);
    }


    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }

}
