/*
 * Table row that stores a uid with a long time value, keyed by the mainid column. The static
 * helpers save, delete or query many rows through DbTableHelper, and the instance helpers save or
 * delete this one.
 */
package com.zenmerex.PhotoX.db;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class ImCradRecord implements DbTable {
    /**
     * Key value returned by primaryValue; neither constructor sets it.
     */
    private String mainid;
    public String uid;
    public long time;

    public ImCradRecord() {
    }

    /**
     * Sets only uid and time, so mainid stays null on a freshly built record.
     */
    public ImCradRecord(String uid, long time) {
        this.uid = uid;
        this.time = time;
    }


    public static void save(List<ImCradRecord> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(ImCradRecord.class);
    }

    public static void remove(List<ImCradRecord> list) {
        DbTableHelper.remove(list);
    }

    public static List<ImCradRecord> query() {
        return DbTableHelper.query(ImCradRecord.class);
    }

    /**
     * Passes the condition unchanged to DbTableHelper for this table.
     */
    public static List<ImCradRecord> query(TableCondition condition) {
        return DbTableHelper.query(ImCradRecord.class, condition);
    }

    @Override
    public String primaryField() {
        // Key column name, paired with the mainid value from primaryValue.
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return this.mainid;
    }

    public  void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }


    /**
     * Lists uid, time and mainid for logging.
     */
    @Override
    public String toString() {
        return "ImCradRecord{" +
                "uid='" + uid + '\'' +
                ", time=" + time +
                ", mainid='" + mainid + '\'' +
                '}';
    }
}
