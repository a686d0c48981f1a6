/*
 * Keeps a second table of image ids with the same single img_id column as ImageDB, but with no
 * lookup by id. queryIds lists the ids as Integers, and the save, remove and query helpers go to
 * DbTableHelper keyed on mainid.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

public class ImageSlowDB implements DbTable {

    private String mainid;

    public ImageSlowDB() {

    }

    public String img_id;

    /**
     * Returns an empty list for null or no rows. Otherwise each img_id is parsed with
     * Integer.valueOf, which throws NumberFormatException on non-integer text.
     */
    public static List<Integer> queryIds() {
        List<ImageSlowDB> list = query();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<Integer> ids = new ArrayList<>();
        for (ImageSlowDB imageDB : list) {
            ids.add(Integer.valueOf(imageDB.img_id));
        }
        return ids;
    }

    public static void save(List<ImageSlowDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImageSlowDB.class);
    }

    public static void remove(List<ImageSlowDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<ImageSlowDB> query() {
        return DbTableHelper.query(ImageSlowDB.class);
    }

    public static List<ImageSlowDB> query(TableCondition condition) {
        return DbTableHelper.query(ImageSlowDB.class, condition);
    }

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }


}
