/*
 * Row type holding a content string keyed by mainid. primaryField and primaryValue report the key
 * column name and its value through DbTable. The static and instance helpers pass straight to
 * DbTableHelper for saving, removing and querying, either for lists, for single rows or for the
 * whole class.
 */
package com.zenmerex.PhotoX.retrospect.beans;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * 用来表示从数据库查询到的PhotoBean类数据
 */
public class PhotoBeanDB implements DbTable {

    public String content;

    /**
     * primaryField returns this field's name, pairing the column name with the value primaryValue
     * returns.
     */
    private String mainid;

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return mainid;
    }

    public static void save(List<PhotoBeanDB> dbList) {
        DbTableHelper.save(dbList);
    }

    /**
     * Passes the class rather than any rows, unlike remove(List) and remove().
     */
    public static void removeAll() {
        DbTableHelper.remove(PhotoBeanDB.class);
    }

    public static void remove(List<PhotoBeanDB> dbList) {
        DbTableHelper.remove(dbList);
    }

    /**
     * The two query methods differ only in whether a TableCondition is passed on to DbTableHelper.
     */
    public static List<PhotoBeanDB> query() {
        return DbTableHelper.query(PhotoBeanDB.class);
    }

    public static List<PhotoBeanDB> query(TableCondition condition) {
        return DbTableHelper.query(PhotoBeanDB.class, condition);
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }
}
