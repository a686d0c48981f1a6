/*
 * Table row that records a like status for an image, found by message id and path and keyed by
 * mainid. checkLike reads that status, and the other helpers save, delete or query rows through
 * DbTableHelper.
 */
package com.zenmerex.PhotoX.db;

import com.component.localwork.DbTable;
import com.component.localwork.DbTableHelper;
import com.component.localwork.TableCondition;

import java.util.List;

public class PicStatusDb implements DbTable {
    private String mainid;
    /**
     * checkLike treats only the value 1 as liked.
     */
    public int isLike;
    public String messageId;
    public String path;

    public PicStatusDb() {
    }

    /**
     * Leaves mainid null until the row is stored.
     */
    public PicStatusDb(String messageId, String path, int isLike) {
        this.messageId = messageId;
        this.path = path;
        this.isLike = isLike;
    }

    public static boolean checkLike(String messageId, String path) {
        // Matches on messageId and path together, each field carrying its own "=" operator.
        List<PicStatusDb> dbs = DbTableHelper.query(PicStatusDb.class, new String[]{"messageId=", "path="}, new String[]{messageId, path});
        if (dbs != null && dbs.size() > 0) {
            PicStatusDb db = dbs.get(0);
            // Only the first matching row counts. For example, isLike of 1 gives true, while 0 or
            // 2 give false.
            return db.isLike==1;
        }
        // A null or empty result counts as not liked.
        return false;
    }


    public static void save(List<PicStatusDb> list) {
        DbTableHelper.save(list);
    }

    public static void removeAll() {
        DbTableHelper.remove(PicStatusDb.class);
    }

    public static void remove(List<PicStatusDb> list) {
        DbTableHelper.remove(list);
    }

    public static List<PicStatusDb> query() {
        return DbTableHelper.query(PicStatusDb.class);
    }

    @Deprecated
    public static List<PicStatusDb> query(TableCondition condition) {
        return DbTableHelper.query(PicStatusDb.class, condition);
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
