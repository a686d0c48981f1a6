/*
 * Records image ids, one per row in the img_id column. queryById finds a row by its id text, and
 * queryIds returns every stored id as an Integer. The remaining helpers forward to DbTableHelper
 * with mainid as the key field.
 */
package com.zenmerex.PhotoX.cluster.db.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.ArrayList;
import java.util.List;

public class ImageDB implements DbTable {
    
    /**
     * Key value returned by primaryValue(); no method here assigns it.
     */
    private String mainid;

    public String img_id;

    public ImageDB() {

    }

    public ImageDB(String img_id) {
        this.img_id = img_id;
    }

    /**
     * Returns the first row whose img_id equals the given text, or null when none does.
     */
    public static ImageDB queryById(final String img_id) {
        List<ImageDB> list = query(new TableCondition() {
            @Override
            public String[] fields() {
                return new String[]{
                        "img_id="
                };
            }

            @Override
            public String[] values() {
                return new String[]{
                        img_id
                };
            }
        });
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Returns a new empty list when query() gives null or no rows. Each img_id must be integer
     * text, e.g. "305" gives 305; otherwise Integer.valueOf throws NumberFormatException and no
     * list is returned.
     */
    public static List<Integer> queryIds() {
        List<ImageDB> list = query();
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<Integer> ids = new ArrayList<>();
        for (ImageDB imageDB : list) {
            ids.add(Integer.valueOf(imageDB.img_id));
        }
        return ids;
    }

    public static void save(List<ImageDB> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImageDB.class);
    }

    public static void remove(List<ImageDB> list) {
        DbTableHelper.remove(list);
    }

    public static List<ImageDB> query() {
        return DbTableHelper.query(ImageDB.class);
    }

    public static List<ImageDB> query(TableCondition condition) {
        return DbTableHelper.query(ImageDB.class, condition);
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
