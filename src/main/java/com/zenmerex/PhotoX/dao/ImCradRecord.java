/*
 * Stores uid and time pairs as rows in the local table store. Static helpers save, remove or query
 * lists of rows, or the whole class, through DbTableHelper, and instance methods act on one row.
 * Each row is keyed by the private mainid, which primaryField() names as the string "mainid".
 */
package com.zenmerex.PhotoX.dao;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

/**
 * <p>description：im使用的名片记录
 */
public class ImCradRecord implements DbTable {
    public String uid;
    public long time;
    private String mainid;


    /**
     * Sets only uid and time. mainid stays null, so the new record carries no row key of its own.
     */
    public ImCradRecord(String uid, long time) {
        this.uid = uid;
        this.time = time;
    }

    public ImCradRecord() {
    }

    public static void save(List<ImCradRecord> lists) {
        DbTableHelper.save(lists);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImCradRecord.class);
    }


    public static void remove(List<ImCradRecord> lists) {
        DbTableHelper.remove(lists);
    }

    public static List<ImCradRecord> query() {
        return DbTableHelper.query(ImCradRecord.class);
    }

    public static List<ImCradRecord> query(TableCondition tableCondition) {
        return DbTableHelper.query(ImCradRecord.class, tableCondition);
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

    @Override
    public String toString() {
        // Includes mainid, so printing a record shows whether it carries a key; an unkeyed record
        // prints "null" there.
        return "ImCradRecord{" +
                "uid='" + uid + '\'' +
                ", time=" + time +
                ", mainid='" + mainid + '\'' +
                '}';
    }
}
