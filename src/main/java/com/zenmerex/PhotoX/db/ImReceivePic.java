/*
 * Table row holding text columns imgs, guid and bundleId, keyed by mainid. Its static and instance
 * helpers pass saves, deletes and queries to DbTableHelper for this table.
 */
package com.zenmerex.PhotoX.db;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class ImReceivePic implements DbTable {

    public String imgs;
    public String guid;
    public String bundleId;
    /**
     * Key value returned by primaryValue; no code in this class assigns it.
     */
    private String mainid;

    public static void save(List<ImReceivePic> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        // Deletes every row of this table, not only saved instances.
        DbTableHelper.remove(ImReceivePic.class);
    }

    public static void remove(List<ImReceivePic> list) {
        DbTableHelper.remove(list);
    }

    public static List<ImReceivePic> query() {
        return DbTableHelper.query(ImReceivePic.class);
    }

    /**
     * Still fully working, and sends the condition straight to DbTableHelper.
     */
    @Deprecated
    public static List<ImReceivePic> query(TableCondition condition) {
        return DbTableHelper.query(ImReceivePic.class, condition);
    }

    @Override
    public String primaryField() {
        return "mainid";
    }

    @Override
    public String primaryValue() {
        return this.mainid;
    }

    public void save() {
        DbTableHelper.save(this);
    }

    public void remove() {
        DbTableHelper.remove(this);
    }
}
