/*
 * Stores image entries (origin, small, imgs, bundleId, guid) as rows in the local table store.
 * Static helpers save, remove or query rows through DbTableHelper, and instance methods save or
 * remove one row. Rows are keyed by the private mainid, which primaryField() names as "mainid".
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * <p>description：收到的信中的图片
 */
public class ImReceivePic implements DbTable {
    public String origin;
    public String small;
    public String imgs;
    public String bundleId;
    public String guid;
    private String mainid;

    public static void save(List<ImReceivePic> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImReceivePic.class);
    }


    public static void remove(List<ImReceivePic> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<ImReceivePic> query() {
        return DbTableHelper.query(ImReceivePic.class);
    }

    /**
     * Marked deprecated but still passes the condition to DbTableHelper. The no-argument query()
     * returns every row of this class.
     */
    @Deprecated
    public static List<ImReceivePic> query(TableCondition tableCondition) {
        return DbTableHelper.query(ImReceivePic.class, tableCondition);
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
